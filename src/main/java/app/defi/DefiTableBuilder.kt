/*
 * Turns DeFi data lists into table models, each a pair of column titles and rows. Each row is an
 * insertion-ordered map from a title string to a DefiLpForm cell. Row keys reuse the title
 * strings, so a cell is found by its column header. Titles come from string resources or fixed
 * keys. Cells carry sort values and, in the single-token table, highlight flags computed against
 * the whole table. The stable table yields a single row keyed by coin name.
 */
package app.defi

import android.content.Context
import com.common.ext.toUppercase
import com.valmenix.apy.R
import com.valmenix.apy.member.CoinPriceInfo
import com.valmenix.apy.member.DefiCoinLpFarms
import com.valmenix.apy.member.DefiLpForm
import com.valmenix.apy.member.DefiSingleTokenFarm
import com.valmenix.apy.member.ProfitBean
import com.valmenix.apy.member.StableInfo
import com.valmenix.apy.member.SwapDefiToken
import com.valmenix.apy.ui.config.MinerConfig
import org.koin.core.context.GlobalContext

object DefiTableBuilder {

    private fun getTypeTitle(type: Int): String {
        val context = GlobalContext.get().get<Context>()
        return context.getString(
            when (type) {
                MinerConfig.TYPE_ASSETS -> R.string.msg_coin_assets
                MinerConfig.TYPE_SWAP -> R.string.msg_coin_swap
                else -> R.string.msg_coin_lenging
            }
        )
    }

    /**
     * 同一份 targetList，构建"列名列表"与"每个项目一张行"。
     */
    fun buildLpTable(
        data: List<DefiCoinLpFarms>,
        targetList: List<String>,
        priceMap: Map<String, CoinPriceInfo>
    ): Pair<List<String>, List<Map<String, DefiLpForm>>> {
        val context = GlobalContext.get().get<Context>()

        val baseTitles = listOf(
            context.getString(R.string.ERCHITitle),
            context.getString(R.string.ERCHICurrencyTitle),
            context.getString(R.string.ERCHIPriceTitle),
            context.getString(R.string.ERCHIChangeTitle)
        )
        // Titles 0 to 3 are fixed, and target column i is titles[4 + i]. Two equal labels give
        // equal titles, so the later cell overwrites the earlier one in the row.
        val titles = baseTitles + targetList.map { "${it.toUppercase()} LP" }

        val rows = data.map { item ->
            val hashMap = LinkedHashMap<String, DefiLpForm>()

            // 平台
            hashMap[titles[0]] = DefiLpForm(item.singleToDisplay(), item.url, item.lockMsg).apply {
                sortValue = item.maxValue(true)
            }

            // 定价币
            hashMap[titles[1]] = DefiLpForm(item.name.toUppercase()).apply {
                sortStr = item.name
            }

            // The lookup key is "<name>-USDT" passed through toUppercase, so priceMap keys must be
            // built the same way.
            val priceInfo = priceMap["${item.name}-USDT".toUppercase()]
            // 单币价格
            hashMap[titles[2]] = DefiLpForm("").apply {
                key = item.name
                tag = "price"
                runCatching {
                    sortValue = if (priceInfo?.price.isNullOrEmpty()) 0.0 else priceInfo?.price?.toDouble() ?: -1.0
                }
            }
            // 单币24小时变化
            hashMap[titles[3]] = DefiLpForm("").apply {
                key = item.name
                tag = "change"
                runCatching {
                    // A missing priceInfo or a null 24-hour ratio sorts as -1.0, below any
                    // non-negative change.
                    sortValue = priceInfo?.before24HourRatio ?: -1.0
                }.onFailure { it.printStackTrace() }
            }
            // LP价格: no title names it, so it has a key of its own rather than titles[4], the first
            // target column's.
            hashMap["lp_price"] = DefiLpForm("").apply {
                key = item.name
                tag = "change"
                runCatching {
                    sortValue = if (value.isNullOrEmpty()) 0.0 else value?.toDouble() ?: -1.0
                }.onFailure { it.printStackTrace() }
            }

            // LP列：每个目标币写入行结构中
            targetList.forEachIndexed { index, label ->
                hashMap[titles[4 + index]] =
                    DefiLpForm(item.multiToDisplayFromTarget(label.toUppercase(), targetList), item.url, item.lockMsg).apply {
                        // The display text and sort value are both derived from this label within
                        // the whole targetList.
                        sortValue = item.multiMaxValue(label.toUppercase(), targetList)
                    }
            }
            hashMap
        }
        return titles to rows
    }

    // 1) 计算每个 token 对应的最大/最小值
    private fun maxRatesByToken(targetList: List<String>, items: List<DefiSingleTokenFarm>): Map<String, Double?> =
        targetList.associateWith { token ->
            items.mapNotNull { it.findMaxRate(token) }.maxOrNull()
        }

    /**
     * Null for a token no item has a rate for, which leaves isHighLight unset.
     */
    private fun minRatesByToken(targetList: List<String>, items: List<DefiSingleTokenFarm>): Map<String, Double?> =
        targetList.associateWith { token ->
            items.mapNotNull { it.findMinRate(token) }.minOrNull()
        }

    fun buildSingleTokenTable(
        data: List<DefiSingleTokenFarm>,
        targetList: List<String>,
        showMax: Boolean = false
    ): Pair<List<String>, List<Map<String, DefiLpForm>>> {
        // Row keys use these same strings ("platform", each target, "time"), so the header at
        // index + 1 lines up with target index.
        val titles = listOf("platform") + targetList.map { it.toUppercase() } + listOf("time")

        val rows = data.map { item ->
            val row = LinkedHashMap<String, DefiLpForm>()
            // 平台
            row["platform"] = DefiLpForm(
                "${item.name}\n${getTypeTitle(item.type)}",
                item.url,
                item.lockMsg
            )

            // Both maps are computed over all of data, not this item, so they are the same for
            // every row.
            val maxByToken = maxRatesByToken(targetList, data)
            val minByToken = minRatesByToken(targetList, data)

            targetList.forEachIndexed { index, token ->
                val targetDisplay = item.toTargetDisplay(token)
                val header = titles[index + 1]

                val f = DefiLpForm(targetDisplay, item.url, item.lockMsg).apply {
                    isNotShowLock = true   // 不显示锁
                    val v = item.findMaxRate(token)
                    // The max rate drives sorting in both modes, and a token with no rate sorts as
                    // 0.0.
                    sortValue = v ?: 0.0
                    // With showMax, every row whose max rate equals the column maximum is lit. For
                    // example, rates 3.0, 5.0 and 5.0 light both 5.0 cells.
                    isMax = showMax
                    // 全表范围内比较（不是只跟自己比）
                    if (showMax) {
                        val global = maxByToken[token]
                        if (global != null && v != null) {
                            // 相等也点亮：包含等号
                            isHighLight = v >= global
                        }
                    } else {
                        val global = minByToken[token]
                        // Otherwise every row whose min rate equals the column minimum is lit. For
                        // example, minima 1.2 and 0.8 light only the 0.8 cell, and a row with no
                        // min rate keeps isHighLight unset.
                        if (global != null) {
                            val vMin = item.findMinRate(token)
                            if (vMin != null) {
                                isHighLight = vMin <= global
                            }
                        }
                    }
                }

                row[header] = f
            }

            // The time cell has no link or lock message.
            row["time"] = DefiLpForm(item.time)
            row
        }

        return titles to rows
    }

    object ProfitRateComparator : Comparator<ProfitBean> {
        override fun compare(o1: ProfitBean, o2: ProfitBean): Int {
            val d1 = if (o1.profitRate.isEmpty()) 0.0 else o1.profitRate.toDouble()
            val d2 = if (o2.profitRate.isEmpty()) 0.0 else o2.profitRate.toDouble()
            return d1.compareTo(d2)
        }
    }

    /**
     * Stable 表：每个币一列，只有一行，内容为按收益率从高到低排列的收益列表
     */
    fun buildStableTable(
        data: List<StableInfo>
    ): Pair<List<String>, List<Map<String, DefiLpForm>>> {
        // 表头为各币名称
        val head = data.map { it.coinInfo.name }

        // If two coins share a name, the later entry replaces the earlier one in this map while
        // head still lists both.
        val columnMap = data.associate { coin ->
            val stableTable = if (coin.profitList == null) {
                DefiLpForm("")
            } else {
                // Sorting ascending and then reversing gives highest rate first. For example,
                // rates "5", "" and "2" become 5, 2, "". Entries with equal rates end up in
                // reverse input order.
                val joined = coin.profitList!!
                    .sortedWith(ProfitRateComparator)
                    .reversed()
                    .map { it.toString() }
                    .joinToString("\n\n", transform = { it })
                DefiLpForm(joined, coin.coinInfo.url, coin.coinInfo.tip)
            }
            coin.coinInfo.name to stableTable
        }
        // The whole stable table is a single row, with one cell per coin column.
        return head to listOf(columnMap)
    }

    fun buildSwapTable(
        data: List<SwapDefiToken>
    ): Pair<List<String>, List<Map<String, DefiLpForm>>> {
        val context = GlobalContext.get().get<Context>()
        val titles = listOf(
            context.getString(R.string.swap_table_title3),
            context.getString(R.string.swap_table_title4),
            context.getString(R.string.swap_table_title5)
        )

        val rows = data.map { item ->
            val row = LinkedHashMap<String, DefiLpForm>()
            // 存款 APY
            row[titles[0]] = DefiLpForm(item.depositApy, "chain://${item.name}")
            // 币种名称
            row[titles[1]] = DefiLpForm(item.name, "quote://${item.name}")
            // 借款 APY
            row[titles[2]] = DefiLpForm(item.loanApy, "chain://${item.name}")
            row
        }
        return titles to rows
    }
}
