/*
 * Payment input that cannot be built unless the card number reads like 1234-5678-9012-3456.
 */
package com.calrivan.pay.api.request

import com.calrivan.pay.exception.PayException

private val cardRegex = Regex("""^\d{4}-\d{4}-\d{4}-\d{4}$""")

data class PaymentRequest(
    val amount: Double,
    val cardNumber: String,
) {
    init {
        // The message lambda throws PayException itself, so a bad number surfaces as PayException
        // instead of require's IllegalArgumentException.
        require(isValidCardNumber(cardNumber)) { throw PayException("카드 번호 형식이 잘못 되었습니다.") }
    }

    private fun isValidCardNumber(cardNumber: String): Boolean {
        return cardRegex.matches(cardNumber)
    }
}
