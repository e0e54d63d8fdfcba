/*
 * Wraps one symbol string, used as the map values in MinerCoinConfig.
 */
package com.valmenix.apy.ui.config

data class CoinSymbol(
    val symbol: String
)
