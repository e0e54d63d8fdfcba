package com.valmenix.apy.member

/**
 * Wraps one GasInfo under the results field, with nothing else.
 */
data class GasResult(
    val results: GasInfo
)
