/*
 * Holds fixed chain settings: target coin lists, LP target lists and the default swap dex for each
 * chain. Every map is keyed by a chain name passed through toUppercase. Each lookup does the same
 * to its argument, so matching depends on that function. Unknown chains fall back differently:
 * getTarget returns TARGET, getSwapDex returns "quickswap" and getTargetLP returns null.
 */
package com.valmenix.apy.member

import com.common.ext.toUppercase

object MinerConfig {
    /**
     * The delay is 15 * 1000 = 15000 milliseconds.
     */
    const val REFRESH_DELAY_TIME = 15 * 1000L

    val TARGET = listOf("USDT", "DAI", "BTC", "ETH", "UNI", "USDC")
    val NO_PRICE = listOf("USDT", "HUSD", "DAI", "USDC")

    private val TARGET_MAP = mapOf(
        "ETH".toUppercase() to listOf(
            "USDT",
            "DAI",
            "BTC",
            "ETH",
            "UNI",
            "USDC"
        ),
        "BSC".toUppercase() to listOf(
            "USDT", "BUSD", "BNB", "CAKE", "BTC", "ETH"
        ),
        "Polygon".toUppercase() to listOf(
            "USDT",
            "USDC",
            "MATIC",
            "BTC",
            "ETH",
            "QUICK"
        ),
        "Heco".toUppercase() to listOf(
            "USDT", "HUSD", "MDX", "HT", "BTC", "ETH",
        ),
        "OEC".toUppercase() to listOf(
            "USDT", "USDC", "OKB", "OKT", "BTC", "ETH",
        )
    )
    /**
     * No fallback list exists here, so callers of getTargetLP must handle null for chains missing
     * from this map.
     */
    private val TARGET_LP_MAP = mapOf(
        "ETH".toUppercase() to listOf(
            "USDT",
            "BTC",
            "ETH",
            "UNI",
            "USDC"
        ),
        "BSC".toUppercase() to listOf(
            "USDT", "BUSD", "BNB", "BTC", "ETH", "CAKE"
        ),
        "Polygon".toUppercase() to listOf(
            "USDT",
            "USDC",
            "MATIC",
            "BTC",
            "ETH",
            "QUICK"
        ),
        "Heco".toUppercase() to listOf(
            "USDT", "HUSD", "HT", "BTC", "ETH",
        ),
        "OEC".toUppercase() to listOf(
            "USDT", "BTC", "ETH", "OKB", "OKT",
        )
    )

    private val SWAP_MAP = mapOf(
        "ETH".toUppercase() to "uniswap",
        "Heco".toUppercase() to "mdex",
        "Polygon".toUppercase() to "quickswap",
        "BSC".toUppercase() to "pancakeswap",
        "OEC".toUppercase() to "cherryswap",
    )

    /**
     * Reverse lookup from dex to chain, ignoring case. For example, "PancakeSwap" gives "BSC" and
     * an unlisted dex gives "ETH".
     */
    fun getChainByDex(dex: String): String {
        return SWAP_MAP.firstNotNullOfOrNull {
            if (it.value.equals(dex, true)) {
                it.key
            } else null
        } ?: "ETH"
    }

    /**
     * The chain is uppercased to match the keys, so "heco" finds "mdex". Unlisted chains get
     * "quickswap".
     */
    fun getSwapDex(chain: String): String {
        return SWAP_MAP[chain.toUppercase()] ?: "quickswap"
    }

    fun getTarget(chain: String): List<String> {
        return TARGET_MAP[chain.toUppercase()] ?: TARGET
    }

    fun getTargetLP(chain: String): List<String>? {
        return TARGET_LP_MAP[chain.toUppercase()]
    }

    const val TYPE_LENDING = 1
    const val TYPE_ASSETS = 2
    const val TYPE_SWAP = 3
}
