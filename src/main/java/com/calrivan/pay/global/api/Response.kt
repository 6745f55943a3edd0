package com.calrivan.pay.global.api

/**
 * Wraps every answer of the service: the HTTP status code and the body, written as JSON by Jackson.
 */
data class Response<T>(val code: Int, val data: T?)
