/*
 * Holds one yield entry, or a group of them in otherList, and renders it as multi-line display
 * text. toString renders either this bean through singleToString or, when otherList has entries,
 * every child sorted by rate, highest first. singleToString uses type to pick which lines appear
 * and in what order, and takes its labels from string resources through the Context held by Koin.
 */
package com.valmenix.apy.member

import android.content.Context
import com.common.ext.toUppercase
import com.valmenix.apy.R
import util.PriceFormatter as ValueFormatter
import org.koin.core.context.GlobalContext

/**
 * Only the three constructor properties take part in equals and hashCode; type, from, earned and
 * the other body fields never do, so beans differing only there compare equal.
 */
data class ProfitBean(val profitRate: String, val profitRateDetail: String?, var tvl: String? = null) {
    /**
     * Defaults to TYPE_INTEREST, which gives a "[coin]+X" earned value the cost label.
     */
    var type = TYPE_INTEREST
    var from: String? = null
    var earned: String? = null
    var surplus: String? = null
    var supply: String? = null
    var target: String = ""
    var coin: String? = null
    var otherList: List<ProfitBean>? = null
    var coinAlias: String? = null

    private fun singleToString(bean: ProfitBean): String {
        val temp = StringBuilder()
        // Koin must already be started with a Context registered before any bean is rendered.
        val appContext = GlobalContext.get().get<Context>()
        if (!bean.profitRate.isNullOrEmpty()) {
            temp.append(ValueFormatter.formatRate(bean.profitRate)).append("%")
        }
        when (bean.type) {
            // These types put the coin line before the detail line; MULTI_SINGLE gets no coin line
            // and can only show its coinAlias at the end.
            TYPE_STABLE, TYPE_MULTI, TYPE_MULTI_SINGLE -> {
                if (bean.type == TYPE_SINGLE && !bean.from.isNullOrEmpty()) {
                    temp.append("\n ").append(bean.from)
                }
                if (!bean.coin.isNullOrEmpty() && bean.type != TYPE_MULTI_SINGLE) {
                    temp.append("\n ").append(bean.coin?.toUppercase())
                }
                if (!bean.profitRateDetail.isNullOrEmpty()) {
                    temp.append("\n ").append(bean.profitRateDetail)
                }
            }
            else -> {
                if (!bean.profitRateDetail.isNullOrEmpty()) {
                    temp.append("\n ").append(bean.profitRateDetail)
                }
                if (bean.type == TYPE_SINGLE && !bean.from.isNullOrEmpty()) {
                    temp.append("\n ").append(bean.from)
                }
                if (!bean.coin.isNullOrEmpty() && bean.type != TYPE_MULTI_SINGLE) {
                    temp.append("\n ").append(bean.coin?.toUppercase())
                }
            }
        }
        // "[coin]+X" in earned stands for the target coin together with coin X
        if (!bean.earned.isNullOrEmpty()) {
            // Example: earned "[coin]+usdt", target "eth", type INTEREST gives the cost label then
            // "ETH-USDT"; an earned value with two plus signs splits into three parts and adds no
            // line at all.
            if (bean.earned?.contains("[coin]+") == true && bean.type == TYPE_INTEREST) {
                val split = bean.earned?.split("+")
                if (split != null && split.size == 2) {
                    temp.append("\n")
                    temp.append(appContext.getString(R.string.contentCost)).append(bean.target.toUppercase())
                    temp.append("-").append(split[1].toUppercase())
                }
            } else {
                val earned = appContext.getString(R.string.contentEarned)
                // Other types join the same pair with a plus under the earned label, e.g.
                // "ETH+USDT".
                if (bean.earned?.contains("[coin]+") == true) {
                    val split = bean.earned?.split("+")
                    if (split != null && split.size == 2) {
                        temp.append("\n")
                        temp.append(earned).append(bean.target.toUppercase())
                        temp.append("+").append(split[1].toUppercase())
                    }
                } else {
                    // Case-insensitive, so "[COIN]" also shows the target coin alone; any other
                    // value is shown uppercased as the earned coin.
                    if (bean.earned?.startsWith("[coin]", ignoreCase = true) == true) {
                        temp.append("\n")
                        temp.append(earned).append(bean.target.toUppercase())
                    } else {
                        temp.append("\n")
                        temp.append(earned).append(bean.earned?.toUppercase())
                    }
                }
            }
        }
        // The remaining amount is shown for TYPE_SINGLE only.
        if (bean.type == TYPE_SINGLE && !bean.surplus.isNullOrEmpty()) {
            temp.append("\n")
            temp.append(appContext.getString(R.string.contentRemaining)).append(ValueFormatter.formatValue(bean.surplus))
        }
        if (!bean.tvl.isNullOrEmpty()) {
            val TVL = appContext.getString(R.string.contentTVL)
            temp.append("\n")
            temp.append(TVL).append(ValueFormatter.formatValue(bean.tvl))
        }

        if (!bean.supply.isNullOrEmpty()) {
            val supplyTxt = appContext.getString(R.string.contentSupply) + " " + ValueFormatter.formatValue(bean.supply)
            temp.append("\n")
            temp.append(supplyTxt)
        }

        if ((bean.type == TYPE_MULTI || bean.type == TYPE_MULTI_SINGLE) && !bean.coinAlias.isNullOrEmpty()) {
            temp.append("\n")
            temp.append(bean.coinAlias)
        }
        return temp.toString()
    }

    fun toRate(): Double {
        return if (profitRate.isNullOrEmpty()) {
            0.0
        } else {
            profitRate.toDouble()
        }
    }

    /**
     * Same parse as toRate, but an empty rate yields null so callers can tell it apart from a real
     * zero.
     */
    fun toRateOrNull(): Double? {
        return if (profitRate.isNullOrEmpty()) {
            null
        } else {
            profitRate.toDouble()
        }
    }

    /**
     * With children present the parent's own fields are not rendered; each non-empty child block
     * is followed by a blank line, so the output ends in two line breaks.
     */
    override fun toString(): String {
        if (otherList.isNullOrEmpty()) {
            return singleToString(this)
        }
        val temp = StringBuilder()
        // Ascending sort then reverse gives highest rate first, e.g. rates 3, 12, 7 render as 12,
        // 7, 3.
        otherList?.sortedBy {
            return@sortedBy it.toRate()
        }?.reversed()?.map {
            val str = singleToString(it)
            if (str.isNotEmpty()) {
                temp.append(str).append("\n\n")
            }
        }
        return temp.toString()
    }

    /**
     * Combines the three constructor fields with the 31 multiplier, counting a null as 0, matching
     * what equals compares.
     */
    override fun hashCode(): Int {
        var result = profitRate.hashCode()
        result = 31 * result + (profitRateDetail?.hashCode() ?: 0)
        result = 31 * result + (tvl?.hashCode() ?: 0)
        return result
    }

    companion object {
        const val TYPE_INTEREST = 1
        const val TYPE_SINGLE = 2
        const val TYPE_STABLE = 3
        const val TYPE_MULTI = 4
        const val TYPE_MULTI_SINGLE = 5
    }
}
