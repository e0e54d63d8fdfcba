/*
 * Wraps a single coin symbol string for use in coin maps.
 */
package com.valmenix.apy.member

data class CoinSymbol(
    val symbol: String
)
