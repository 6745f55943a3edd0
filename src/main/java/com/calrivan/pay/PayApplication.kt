package com.calrivan.pay

import org.springframework.boot.autoconfigure.SpringBootApplication

/**
 * Spring Boot component scanning starts at this class's package and its subpackages.
 */
@SpringBootApplication
class PayApplication
