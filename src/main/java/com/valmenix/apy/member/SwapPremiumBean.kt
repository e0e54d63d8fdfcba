/*
 * Immutable token quote fields, plus a mutable description and title that are set after
 * construction.
 */
package com.valmenix.apy.member

data class SwapPremiumBean(
    val token: String,
    val rate: String,
    val price: String,
    val stockPrice: String,
    val time: String,
) {
    var desc: String? = null
    var title: String = ""
}
