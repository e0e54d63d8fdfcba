/*
 * Coin descriptor of key, name and symbol, all plain strings.
 */
package com.valmenix.apy.member

data class CoinInfo(
    val key: String,
    val name: String,
    val symbol: String
)
