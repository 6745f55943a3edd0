/*
 * Refund input: a transaction id and the card number it should match.
 */
package com.calrivan.pay.api.request

data class RefundRequest(val transactionId: String, val cardNumber: String)
