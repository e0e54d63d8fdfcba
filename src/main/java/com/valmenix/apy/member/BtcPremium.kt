/*
 * Pairs a Results payload with time and uuid strings.
 */
package com.valmenix.apy.member

data class BtcPremium(
    val results: Results,
    val time: String,
    val uuid: String
)
