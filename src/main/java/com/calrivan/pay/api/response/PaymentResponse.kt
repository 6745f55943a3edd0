/*
 * Successful payment reply: a message plus the new transaction id for later refunds.
 */
package com.calrivan.pay.api.response

data class PaymentResponse(val message: String, val transactionId: String)
