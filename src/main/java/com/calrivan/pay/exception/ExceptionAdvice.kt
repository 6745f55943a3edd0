/*
 * Turns exceptions escaping the controllers into Response bodies. PayException and unreadable
 * request bodies become 400 replies, and any other Throwable becomes a 500 carrying the
 * exception's message. Spring picks the most specific matching handler, so the Throwable handler
 * only sees what the other two don't match.
 */
package com.calrivan.pay.exception

import com.calrivan.pay.global.api.Response
import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.http.converter.HttpMessageNotReadableException
import org.springframework.web.bind.annotation.ExceptionHandler
import org.springframework.web.bind.annotation.RestControllerAdvice

@RestControllerAdvice
class ExceptionAdvice {
    @ExceptionHandler(PayException::class)
    fun handlePayException(ex: PayException): ResponseEntity<Response<String>> =
        ResponseEntity.badRequest().body(Response(HttpStatus.BAD_REQUEST.value(), ex.message))

    @ExceptionHandler(HttpMessageNotReadableException::class)
    fun handleHttpMessageNotReadableException(ex: HttpMessageNotReadableException): ResponseEntity<Response<String>> =
        ResponseEntity.badRequest().body(Response(HttpStatus.BAD_REQUEST.value(), extractProblemMessage(ex.message ?: "올바른 요청이 아닙니다.")))

    @ExceptionHandler(Throwable::class)
    fun handleThrowable(ex: Throwable): ResponseEntity<Response<String>> =
        ResponseEntity.internalServerError().body(Response(HttpStatus.INTERNAL_SERVER_ERROR.value(), ex.message))

    /**
     * Returns only the text after the first "problem: ", trimmed, so "parse failed; problem: bad
     * card " becomes "bad card". Without that marker the whole message is returned unchanged.
     */
    private fun extractProblemMessage(fullMessage: String): String {
        val problemPrefix = "problem: "
        val problemIndex = fullMessage.indexOf(problemPrefix)

        if (problemIndex != -1) {
            return fullMessage.substring(problemIndex + problemPrefix.length).trim()
        }
        return fullMessage
    }
}
