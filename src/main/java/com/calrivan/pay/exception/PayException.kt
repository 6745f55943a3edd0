/*
 * Unchecked exception for payment rule failures, answered as HTTP 400 by ExceptionAdvice.
 */
package com.calrivan.pay.exception

class PayException(message: String) : RuntimeException(message)
