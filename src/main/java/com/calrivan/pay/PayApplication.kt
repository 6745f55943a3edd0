/*
 * Boots the Spring application whose component scan finds the payment controller and exception
 * advice.
 */
package com.calrivan.pay

import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication

@SpringBootApplication
class PayApplication

fun main(args: Array<String>) {
    runApplication<PayApplication>(*args)
}
