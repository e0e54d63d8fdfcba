package com.valmenix.apy.member

/**
 * Pairs a title with display text, plus a mutable isNeedColor flag that starts false.
 */
data class KLineCoinInfo(
    val title: String,
    val display: String
) {
    var isNeedColor = false
}
