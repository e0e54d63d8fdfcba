/*
 * A record of identifiers and a price held as text, optionally attached to CoinPriceInfo.
 */
package com.valmenix.apy.member

data class Before24HourInfo(
    val id: String,
    val k: String,
    val onlykey: String,
    val price: String
)
