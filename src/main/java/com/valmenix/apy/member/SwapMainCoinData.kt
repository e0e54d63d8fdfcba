/*
 * Holds a list of coin entries paired with a list of premium entries.
 */
package com.valmenix.apy.member

data class SwapMainCoinData(
    val mainCoinList: List<CoinInfo>,
    val grayscalePremiumData: List<GrayscalePremiumInfo>,
)
