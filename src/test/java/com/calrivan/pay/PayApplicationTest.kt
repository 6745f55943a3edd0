/*
 * Drives the payment and refund endpoints through MockMvc in the full Spring context, with
 * Random.Default stubbed so the values drawn from it are fixed. Every request goes through call,
 * which checks that the HTTP status equals the body's code field and, if given, its data. Stubs
 * are set before each test and removed after it.
 */
package com.calrivan.pay

import com.jayway.jsonpath.JsonPath
import io.mockk.every
import io.mockk.mockkObject
import io.mockk.unmockkAll
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.http.MediaType
import org.springframework.test.web.servlet.MockMvc
import org.springframework.test.web.servlet.post
import kotlin.random.Random

@SpringBootTest
@AutoConfigureMockMvc
class PayApplicationTest(@Autowired val mockMvc: MockMvc) {
    private val card = "1234-5678-9012-3456"

    @BeforeEach
    fun pinDelay() {
        mockkObject(Random.Default)
        // mockkObject only spies, so any Random call other than nextLong(30, 10_000) still runs
        // the real code.
        every { Random.nextLong(30, 10_000) } returns 0
    }

    @AfterEach
    fun unpin() = unmockkAll()

    /**
     * Returns the raw body so callers can read fields not checked here. data is compared as one
     * whole value, so pass it only when the body's data is a string.
     */
    private fun call(path: String, body: String, code: Int, data: String? = null): String =
        mockMvc.post(path) {
            contentType = MediaType.APPLICATION_JSON
            content = body
        }.andExpect {
            status { isEqualTo(code) }
            jsonPath("$.code") { value(code) }
            if (data != null) jsonPath("$.data") { value(data) }
        }.andReturn().response.contentAsString

    private fun pay(outcome: Int, code: Int, data: String? = null): String {
        // Each call replaces the earlier stub. In the tests, 0 gives 200, 1 gives 400 and 2 gives
        // 500.
        every { Random.nextInt(0, 3) } returns outcome
        return call("/payment", """{"amount":1000,"cardNumber":"$card"}""", code, data)
    }

    private fun refund(id: String, cardNumber: String, code: Int, data: String) =
        call("/refund", """{"transactionId":"$id","cardNumber":"$cardNumber"}""", code, data)

    @Test
    fun `payment succeeds, lacks balance or fails in the API`() {
        val body = pay(0, 200)
        assertEquals("결제 성공 했습니다.", JsonPath.read<String>(body, "$.data.message"))
        assertTrue(JsonPath.read<String>(body, "$.data.transactionId").isNotEmpty())
        pay(1, 400, "잔액이 부족합니다.")
        pay(2, 500, "API 에러")
    }

    @Test
    fun `payment refuses a card in the wrong form`() {
        call("/payment", """{"amount":1000,"cardNumber":"1234-5678"}""", 400, "카드 번호 형식이 잘못 되었습니다.")
    }

    @Test
    fun `refund needs the paid card and succeeds only once`() {
        val id = JsonPath.read<String>(pay(0, 200), "$.data.transactionId")
        refund(id, "1111-2222-3333-4444", 400, "카드 번호가 일치하지 않습니다.")
        refund(id, card, 200, "환불 성공 했습니다.")
        // A repeated refund gets the same message as a wrong card, so the two cases can't be told
        // apart by the body.
        refund(id, card, 400, "카드 번호가 일치하지 않습니다.")
    }

    @Test
    fun `unreadable or incomplete bodies are a 400`() {
        val notJson = call("/payment", "nope", 400)
        // The parser's own error text comes back as data, so only a fragment of it is matched.
        assertTrue(JsonPath.read<String>(notJson, "$.data").contains("Unrecognized token 'nope'"))
        val noCard = call("/refund", """{"transactionId":"x"}""", 400)
        assertTrue(JsonPath.read<String>(noCard, "$.data").contains("cardNumber"))
    }
}
