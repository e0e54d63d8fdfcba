package com.valmenix.apy.member

/**
 * Groups the fast, slow and standard Gas readings in one object.
 */
data class GasInfo(
    val fast: Gas,
    val slow: Gas,
    val standard: Gas
)
