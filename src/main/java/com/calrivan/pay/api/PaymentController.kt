package com.calrivan.pay.api

import com.calrivan.pay.api.request.PaymentRequest
import com.calrivan.pay.api.request.RefundRequest
import com.calrivan.pay.api.response.PaymentResponse
import com.calrivan.pay.exception.PayException
import com.calrivan.pay.global.api.Response
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.springframework.http.HttpStatus
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RestController
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

@RestController
class PaymentController {
    /**
     * Maps each transaction id to the card number it was paid with. A refund checks this pair and
     * then removes it in one step, since concurrent requests share the map.
     */
    private val transactions = ConcurrentHashMap<String, String>()

    // Simulated payment gateway: random latency, then success, insufficient balance or API error.
    @PostMapping("/payment")
    fun processPayment(@RequestBody paymentRequest: PaymentRequest): Response<PaymentResponse> = runBlocking {
        // Latency runs from 30 ms up to 9,999 ms, because the upper bound is exclusive.
        val responseTime = Random.nextLong(30, 10_000)
        delay(responseTime)

        // Draws 0, 1 or 2, so each outcome comes up about one time in three.
        return@runBlocking when (Random.nextInt(0, 3)) {
            0 -> {
                val transactionId = UUID.randomUUID().toString()
                transactions[transactionId] = paymentRequest.cardNumber
                Response(HttpStatus.OK.value(), PaymentResponse("결제 성공 했습니다.", transactionId))
            }
            // PayException becomes a 400 response. The other failure falls through to the
            // Throwable handler as a 500.
            1 -> throw PayException("잔액이 부족합니다.")
            else -> throw RuntimeException("API 에러")
        }
    }

    @PostMapping("/refund")
    fun processRefund(@RequestBody refundRequest: RefundRequest): Response<String> {
        // An unknown id or another card removes nothing, so it fails like a mismatch.
        // Removing the entry makes a repeat refund fail too.
        return if (transactions.remove(refundRequest.transactionId, refundRequest.cardNumber)) {
            Response(HttpStatus.OK.value(), "환불 성공 했습니다.")
        } else {
            throw PayException("카드 번호가 일치하지 않습니다.")
        }
    }
}
