/*
 * Holds per-chain lists of token symbols and the DEX name for each chain. Every map is keyed by a
 * NormalConfig.ChainType constant passed through toUppercase, and each lookup applies toUppercase
 * to the caller's chain string before reading. A chain with no entry falls back to TARGET in
 * getTarget, to "quickswap" in getSwapDex and to null in getTargetLP.
 */
package com.valmenix.apy.ui.config

import com.common.ext.toUppercase

object MinerConfig {
    /**
     * Three distinct codes (1, 2, 3) for lending, assets and swap.
     */
    const val TYPE_LENDING = 1

    const val TYPE_ASSETS = 2

    const val TYPE_SWAP = 3

    /**
     *刷新数据间隔
     */
    const val REFRESH_DELAY_TIME = 15000L


    /**
     * 默认目标web3DataType池子
     */
    val TARGET = listOf(
        "USDT",
        "DAI",
        "BTC", "ETH", "UNI", "USDC"
    )

    /**
     * 无需查询价格的池子
     */
    val NO_PRICE = listOf("USDT", "HUSD", "DAI", "USDC")

    /**
     * Each chain has six symbols. getTarget returns TARGET for a chain that has no entry.
     */
    private val TARGET_MAP = mapOf(
        NormalConfig.ChainType.ETH.toUppercase() to listOf("USDT", "DAI", "BTC", "ETH", "UNI", "USDC"),
        NormalConfig.ChainType.BSC.toUppercase() to listOf("USDT", "BUSD", "BNB", "CAKE", "BTC", "ETH"),
        NormalConfig.ChainType.POLYGON.toUppercase() to listOf("USDT", "USDC", "MATIC", "BTC", "ETH", "QUICK"),
        NormalConfig.ChainType.HECO.toUppercase() to listOf("USDT", "HUSD", "MDX", "HT", "BTC", "ETH"),
        NormalConfig.ChainType.OEC.toUppercase() to listOf("USDT", "USDC", "OKB", "OKT", "BTC", "ETH")
    )

    /**
     * ETH, HECO and OEC have five symbols here and BSC and POLYGON have six. getTargetLP has no
     * fallback, so callers must handle null.
     */
    private val TARGET_LP_MAP = mapOf(
        NormalConfig.ChainType.ETH.toUppercase() to listOf("USDT", "BTC", "ETH", "UNI", "USDC"),
        NormalConfig.ChainType.BSC.toUppercase() to listOf("USDT", "BUSD", "BNB", "BTC", "ETH", "CAKE"),
        NormalConfig.ChainType.POLYGON.toUppercase() to listOf("USDT", "USDC", "MATIC", "BTC", "ETH", "QUICK"),
        NormalConfig.ChainType.HECO.toUppercase() to listOf("USDT", "HUSD", "HT", "BTC", "ETH"),
        NormalConfig.ChainType.OEC.toUppercase() to listOf("USDT", "BTC", "ETH", "OKB", "OKT")
    )

    /**
     * 链和dex的关系
     */
    private val SWAP_MAP = mapOf(
        NormalConfig.ChainType.ETH.toUppercase() to "uniswap",
        NormalConfig.ChainType.HECO.toUppercase() to "mdex",
        NormalConfig.ChainType.POLYGON.toUppercase() to "quickswap",
        NormalConfig.ChainType.BSC.toUppercase() to "pancakeswap",
        NormalConfig.ChainType.OEC.toUppercase() to "cherryswap"
    )

    /**
     * Scans SWAP_MAP with a case-insensitive comparison, so "PancakeSwap" matches "pancakeswap"
     * and returns the BSC key as built by toUppercase, not the ChainType constant itself. A dex
     * that is not in the map returns ETH.
     */
    fun getChainByDex(dex: String): String {
        for ((k, v) in SWAP_MAP) {
            if (v.equals(dex, true)) return k
        }
        return NormalConfig.ChainType.ETH
    }

    /**
     * The fallback is "quickswap", not ETH's "uniswap", so an unknown chain does not map back to
     * the chain that getChainByDex returns for an unknown dex.
     */
    fun getSwapDex(chain: String): String {
        return SWAP_MAP[chain.toUppercase()] ?: "quickswap"
    }

    fun getTarget(chain: String): List<String> {
        return TARGET_MAP[chain.toUppercase()] ?: TARGET
    }

    /**
     * Returns null rather than a default list when the chain is missing.
     */
    fun getTargetLP(chain: String): List<String>? {
        return TARGET_LP_MAP[chain.toUppercase()]
    }
}
