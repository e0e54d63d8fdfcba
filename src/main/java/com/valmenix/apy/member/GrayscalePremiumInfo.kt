package com.valmenix.apy.member

/**
 * Holds a token name with three string keys: premium rate, price and stock.
 */
data class GrayscalePremiumInfo(
    val premiumRateKey: String,
    val priceKey: String,
    val stockKey: String,
    val token: String
)
