package com.valmenix.apy.member

/**
 * Holds one gas reading, with optional money and time strings.
 */
data class Gas(
    val gas: String,
    val money: String? = null,
    val time: String? = null
)
