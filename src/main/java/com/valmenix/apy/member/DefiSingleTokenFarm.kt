/*
 * Models one single-token farm entry. Its per-coin rates come from profitTargetMap, or from the
 * several maps in otherTokenFarm when that list is non-empty. Every lookup upper-cases the target
 * first, so callers may pass any case.
 */
package com.valmenix.apy.member

import com.common.ext.toUppercase

/**
 * 单币利率
 */
data class DefiSingleTokenFarm(
    val name: String,
    val key: String,
    val url: String,
    val time: String
) {
    companion object {
        const val TAG_COIN = "coin"
        const val TAG_INTEREST = "loanApy"
        const val TAG_PROFIT = "depositApy"
        const val TAG_INTEREST_SUPPLY = "loanSurplus"
        const val TAG_INTEREST_DETAIL = "loanDetail"
        const val TAG_PROFIT_DETAIL = "depositDetail"
        const val TAG_EARN = "earned"
        const val TAG_SURPLUS = "surplus"
        const val TAG_TVL = "tvl"
    }

    var type: Int = 1
    var otherTokenFarm: List<LinkedHashMap<String,ProfitBean>>? = null
    var profitTargetMap: LinkedHashMap<String, ProfitBean>? = null
    var lockMsg: String? = ""

    /**
     * In the list case, maps without the target, or whose toRateOrNull gives null, are dropped.
     * For example, rates 3.0 and 5.0 give 3.0 here and 5.0 from findMaxRate, and no match gives
     * null.
     */
    fun findMinRate(target: String): Double? {
        return if (otherTokenFarm.isNullOrEmpty()) {
            profitTargetMap?.get(target.toUppercase())?.toRateOrNull()
        } else {
            otherTokenFarm!!.mapNotNull { it[target.toUppercase()]?.toRateOrNull() }.minOrNull()
        }
    }

    fun findMaxRate(target: String): Double? {
        return if (otherTokenFarm.isNullOrEmpty()) {
            profitTargetMap?.get(target.toUppercase())?.toRateOrNull()
        } else {
            otherTokenFarm!!.mapNotNull { it[target.toUppercase()]?.toRateOrNull() }.maxOrNull()
        }
    }

    /**
     * Several matches are sorted by toRate in descending order and joined with a blank line
     * between them. No match yields an empty string.
     */
    fun toTargetDisplay(target: String): String {
        return if (otherTokenFarm.isNullOrEmpty()) {
            profitTargetMap?.get(target.toUppercase())?.toString()
                ?: ""
        } else {
            otherTokenFarm!!.mapNotNull {
                it[target.toUppercase()]
            }.sortedBy { it.toRate() }.reversed()
                .map { it.toString() }.joinToString("\n\n") { it }
        }
    }
}
