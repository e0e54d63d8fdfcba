/*
 * Coin price record with an optional earlier snapshot, where the price and ratio can be
 * reassigned.
 */
package com.valmenix.apy.member

import annotation.LocalField

data class CoinPriceInfo(
    val before24HourInfo: Before24HourInfo?,
    var before24HourRatio: Double,
    val id: String,
    val k: String,
    val onlykey: String,
    val platform: String,
    var price: String,
    val symbol: String
) {
    /**
     * Declared in the body, so it is left out of the generated equals, hashCode, copy and
     * toString.
     */
    @LocalField
    var coinName: String? = null

    @LocalField
    var isSelect = false

    @LocalField
    var symbolDisplay: String? = null
}
