/*
 * Pairs a market display name with its symbol.
 */
package com.valmenix.apy.member

data class Market(
    val name: String,
    val symbol: String
)
