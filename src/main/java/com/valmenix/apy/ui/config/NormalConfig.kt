/*
 * Pairs chain names and DEX display names with mipmap icons, defines the chain name constants that
 * MinerConfig uses as keys, and maps a DEX name to a short key.
 */
package com.valmenix.apy.ui.config

import com.common.ext.toLowerCase
import com.valmenix.apy.R

object NormalConfig {

    val INDEX_MINER = arrayOf(
        ChainType.ETH to R.mipmap.eth,
        ChainType.BSC to R.mipmap.bsc,
        ChainType.POLYGON to R.mipmap.polygon,
        ChainType.HECO to R.mipmap.heco,
        ChainType.OEC to R.mipmap.oec
    )

    /**
     * These labels differ in case from the SWAP_KEY keys. getSwapKey lowercases its input, so
     * "UnisWap" gives "uniswap", which gives "uni".
     */
    val SWAP_PRICE = arrayOf(
        "UnisWap" to R.mipmap.uniswap,
        "PancakeSwap" to R.mipmap.pancakeswap,
        "QuickSwap" to R.mipmap.quickswap,
        "MDEX" to R.mipmap.mdex,
        "CherrySwap" to R.mipmap.cherryswap
    )

    private val SWAP_KEY = mapOf(
        "uniswap" to "uni",
        "pancakeswap" to "pancake",
        "quickswap" to "quick",
        "mdex" to "mdex",
        "cherryswap" to "cherry"
    )

    /**
     * On a miss it removes only lowercase "swap" from the unlowered input: "sushiswap" gives
     * "sushi", but "SushiSwap" stays unchanged.
     */
    fun getSwapKey(dex: String): String {
        return SWAP_KEY[dex.toLowerCase()] ?: dex.replace("swap", "")
    }

    object ChainType {
        const val ETH = "ETH"
        const val BSC = "BSC"
        /**
         * POLYGON and HECO are mixed case, unlike the other three constants.
         */
        const val POLYGON = "Polygon"
        const val HECO = "Heco"
        const val OEC = "OEC"
    }
}
