package com.valmenix.apy.member

/**
 * Pairs a Results payload with its time string and uuid.
 */
data class EthPremium(
    val results: Results,
    val time: String,
    val uuid: String
)
