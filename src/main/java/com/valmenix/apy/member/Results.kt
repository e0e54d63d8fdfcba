/*
 * Holds one row of coin holding, price, premium rate and time, all kept as strings; hashCode
 * combines all five fields in declaration order.
 */
package com.valmenix.apy.member

data class Results(
    val coin:String,
    val holding: String,
    val markerPrice: String,
    val premiumRate: String,
    val time: String
) {
    override fun hashCode(): Int {
        var result = coin.hashCode()
        result = 31 * result + holding.hashCode()
        result = 31 * result + markerPrice.hashCode()
        result = 31 * result + premiumRate.hashCode()
        result = 31 * result + time.hashCode()
        return result
    }
}
