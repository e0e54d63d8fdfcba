/*
 * Shows a detail screen as a RecyclerView list of mixed rows: a title, main coin prices, gas
 * prices, warnings and several kinds of SmartTable tables. The integer type on each
 * ProviderMultiInfo picks the row. onCreateDefViewHolder maps that type to a holder class, and
 * convert then picks a binding path by the holder's class, unwraps StatusData and passes table
 * rows to DefiTableBuilder. Before a table is rebound, a Bundle saved by StateRecycleView under
 * the holder's tag is restored if its "uuid" matches the incoming data. Clicks from the rows are
 * forwarded to three nullable listener properties, which are read at click time.
 */
package com.valmenix.apy.ui.module.index.detail.form

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.bin.david.form.core.SmartTable
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.base.ViewBindingFactory.createViewBinding
import com.common.util.ListUtils
import app.binding.DetailTableBinding as ItemDetailTableBinding
import com.valmenix.apy.databinding.ItemDetailTitleLayoutBinding
import com.valmenix.apy.databinding.ItemGasPriceLayoutBinding
import com.valmenix.apy.databinding.ItemNoTitleMainCoinBinding
import app.binding.WarningItemBinding as ItemWaringLayoutBinding
import com.valmenix.apy.member.CoinPriceInfo
import com.valmenix.apy.member.DefiLpForm
import com.valmenix.apy.member.Gas
import com.valmenix.apy.member.ProviderMultiInfo
import com.valmenix.apy.member.StatusData
import com.valmenix.apy.member.WarningInfo
import com.valmenix.apy.ui.view.StateRecycleView
import app.table.DefiTableBuilder

class DetailFormAdapter : BaseProviderMultiAdapter<ProviderMultiInfo>() {

    /**
     * Receives the two strings reported by a table cell click, after the builder callback is
     * wrapped in convert; a null value means clicks are dropped.
     */
    var columnItemClickListener: ((String?, String?) -> Unit)? = null

    var coinPriceClickListener: ((CoinPriceInfo) -> Unit)? = null

    var warningClickListener: ((WarningInfo) -> Unit)? = null

    /**
     * Passed by reference into the single-farm, interest and multi-farm table builders on every
     * bind; nothing in this adapter writes to it.
     */
    private val configMap: MutableMap<String, Pair<String, String>> = mutableMapOf()
    /**
     * Shared with the main coin row and the coin and multi-farm tables on every bind; callers can
     * change its contents but cannot replace the map.
     */
    var priceMap: MutableMap<String, CoinPriceInfo> = mutableMapOf()
        private set

    init {
        // Ids come from getItemId, which returns the position, so a row keeps its id only while it
        // stays at the same index.
        setHasStableIds(true)

    }

    /**
     * Returns a saved table state only when one exists for the tag and its "uuid" entry equals the
     * given uuid; otherwise null, so stale state from other data is never applied.
     */
    private fun findTableState(tag: String, uuid: String): Bundle? {
        // With a plain RecyclerView, or before the adapter is attached, no state lookup happens
        // and the result is null.
        if (recyclerView is StateRecycleView) {
            val tableState = (recyclerView as StateRecycleView).readTableState(tag)
            if (tableState != null) {
                val oldUuid = tableState.getString("uuid")
                if (uuid == oldUuid) {
                    return tableState
                }
            }
        }
        return null
    }

    /**
     * The view type comes from getItemType, which is ProviderMultiInfo.type, so each FORM_TYPE
     * constant picks exactly one holder class here.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            FORM_TYPE_TITLE -> {
                bindTitleViewHolder(parent)
            }

            FORM_TYPE_MAIN_COIN -> {
                bindMainViewHolder(parent)
            }

            FORM_TYPE_GAS_PRICE -> {
                bindGasPriceViewHolder(parent)
            }

            FORM_TYPE_SINGLE_PEG -> {
                bindSinglePegViewHolder(parent)
            }

            FORM_TYPE_STABLE -> {
                bindStableViewHolder(parent)
            }

            FORM_TYPE_MULTI_PEG -> {
                bindMultiPegViewHolder(parent)
            }

            FORM_TYPE_WARNING -> {
                bindWarningViewHolder(parent)
            }

            else -> {
                // Any type without its own branch, including types 0, 1 and 3, falls back to an
                // interest coin table tagged INTEREST_COIN.
                bindInterestCoinViewHolder(parent)
            }
        }
    }


    class WaringViewHolder(val binding: ItemWaringLayoutBinding) : BaseViewHolder(binding.root)

    private fun bindWarningViewHolder(parent: ViewGroup): BaseViewHolder {
        val binding = parent.createViewBinding(ItemWaringLayoutBinding::inflate)
        val warningViewHolder = WaringViewHolder(binding)
        /**
         * The lambda reads warningClickListener when a click happens, so a listener assigned after
         * the holder is created still receives clicks.
         */
        warningViewHolder.binding.warningView.onItemClickListener = {
            warningClickListener?.invoke(it)
        }
        return warningViewHolder
    }


    class GasPriceViewHolder(val binding: ItemGasPriceLayoutBinding) : BaseViewHolder(binding.root)
    private fun bindGasPriceViewHolder(parent: ViewGroup): BaseViewHolder {
        val binding = parent.createViewBinding(ItemGasPriceLayoutBinding::inflate)
        return GasPriceViewHolder(binding)

    }

    class MainCoinViewHolder(val binding: ItemNoTitleMainCoinBinding) : BaseViewHolder(binding.root)
    private fun bindMainViewHolder(parent: ViewGroup): BaseViewHolder {
        val binding = parent.createViewBinding(ItemNoTitleMainCoinBinding::inflate)
        val mainViewHolder = MainCoinViewHolder(binding)
        /**
         * As with warnings, coinPriceClickListener is looked up at click time, so setting it late
         * still works.
         */
        mainViewHolder.binding.mainCoinPrice.itemClickListener = {
            coinPriceClickListener?.invoke(it)
        }
        return mainViewHolder
    }

    //多币种池子
    class MultiFarmTableViewHolder(private val binding: ItemDetailTableBinding) :
        BaseTableViewHolder(binding.table, MULTI_FARM, binding.root) {
        /**
         * Delegates the whole layout to DefiTableBuilder; the holder's tag MULTI_FARM is what
         * findTableState uses to look up saved state.
         */
        fun bindMultiFarmTable(
            data: Pair<List<String>, List<Map<String, DefiLpForm>>>,
            configMap: MutableMap<String, Pair<String, String>>,
            priceMap: Map<String, CoinPriceInfo>,
            columnItemClickListener: (String?, String?) -> Unit
        ) {
            DefiTableBuilder.bindMultiFarmTable(
                binding.table,
                data,
                configMap,
                priceMap,
                columnItemClickListener
            )
        }
    }

    private fun bindMultiPegViewHolder(parent: ViewGroup): BaseViewHolder {
        val binding = parent.createViewBinding(ItemDetailTableBinding::inflate)
        return MultiFarmTableViewHolder(binding)
    }

    //单币种池子
    open class CoinSupplyTableViewHolder(
        private val binding: ItemDetailTableBinding,
        tag: String
    ) : BaseTableViewHolder(binding.table, tag, binding.root) {
        /**
         * One holder class serves two row kinds; the tag given at construction (SINGLE_COIN or
         * INTEREST_COIN) keeps their saved states apart, and tableName chooses the builder's
         * layout.
         */
        fun bindCoinTable(
            data: Pair<List<String>, List<Map<String, DefiLpForm>>>,
            configMap: MutableMap<String, Pair<String, String>>,
            priceMap: Map<String, CoinPriceInfo>,
            tableName: String,
            columnItemClickListener: (String?, String?) -> Unit
        ) {
            DefiTableBuilder
                .bindDefiTable(
                    binding.table, data, configMap, priceMap, tableName, columnItemClickListener
                )
        }

    }

    /**
     * Common base that exposes the SmartTable and the state tag, so convert can restore a table
     * before rebinding it.
     */
    open class BaseTableViewHolder(
        val table: SmartTable<*>, val tag: String, view: View
    ) :
        BaseViewHolder(view) {
        /**
         * Set to the StatusData uuid each time the table is bound; it stays empty until the first
         * bind.
         */
        var uuid: String = ""
    }

    /**
     * Used for unknown view types as well as the interest row.
     */
    private fun bindInterestCoinViewHolder(parent: ViewGroup): BaseViewHolder {
        val binding = parent.createViewBinding(ItemDetailTableBinding::inflate)
        return CoinSupplyTableViewHolder(binding, INTEREST_COIN)
    }


    private fun bindSinglePegViewHolder(parent: ViewGroup): BaseViewHolder {
        val binding = parent.createViewBinding(ItemDetailTableBinding::inflate)
        return CoinSupplyTableViewHolder(binding, SINGLE_COIN)
    }

    //稳定币市场
    open class StableTableViewHolder(private val binding: ItemDetailTableBinding) :
        BaseTableViewHolder(binding.table, "stable", binding.root) {
        /**
         * Only headers and rows are passed; unlike the other tables, this one gets neither
         * configMap nor priceMap.
         */
        fun bindStableTable(
            data: Pair<List<String>, List<Map<String, DefiLpForm>>>,
            columnItemClickListener: (String?, String?) -> Unit
        ) {
            DefiTableBuilder.bindSimpleTable(binding.table, data, columnItemClickListener)
        }
    }


    class TitleViewHolder(val binding: ItemDetailTitleLayoutBinding) : BaseViewHolder(binding.root)

    private fun bindTitleViewHolder(parent: ViewGroup): BaseViewHolder {
        val binding = parent.createViewBinding(ItemDetailTitleLayoutBinding::inflate)
        return TitleViewHolder(binding)
    }

    private fun bindStableViewHolder(parent: ViewGroup): BaseViewHolder {
        val binding = parent.createViewBinding(ItemDetailTableBinding::inflate)
        return StableTableViewHolder(binding)
    }


    /**
     * The position serves as the id: item 3 has id 3 whatever data it holds.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemType(data: List<ProviderMultiInfo>, position: Int): Int {
        return data[position].type
    }

    /**
     * Branches on the holder class, not the item type. Each branch ignores items whose data is not
     * a StatusData of the expected shape, so a wrong shape leaves the row showing its previous
     * contents.
     */
    override fun convert(holder: BaseViewHolder, item: ProviderMultiInfo) {
        if (holder is TitleViewHolder) {
            holder.binding.title.text = item.data.toString()
        } else if (holder is CoinSupplyTableViewHolder) {
            // Type 6 gets the single-farm layout. Every other type that reached this holder,
            // namely the fallback types, gets the interest layout.
            val tableName = if (item.type == FORM_TYPE_SINGLE_PEG) SINGLE_FARM else INTEREST
            val status = item.data
            // Unlike the stable and multi-farm tables, this table is rebound whenever data is a
            // Pair, whatever isChange says.
            if (status is StatusData<*>) {
                if (status.data is Pair<*, *>) {
                    holder.uuid = status.uuid
                    //首先还原一下状态
                    val tableState = findTableState(holder.tag, status.uuid)
                    if (tableState != null) {
                        holder.table.restoreForce(tableState)
                    }
                    holder.bindCoinTable(
                        status.data as Pair<List<String>, List<Map<String, DefiLpForm>>>,
                        configMap,
                        priceMap,
                        tableName,
                        columnItemClickListener = { message, link ->
                            columnItemClickListener?.invoke(message, link)
                        }
                    )

                } else if (!status.isChange) {
                    // Reached only when data is not a Pair and isChange is false; the row is left
                    // as it was.
                    Log.e("TAG", "tree 数据没有改变")
                }
            }
        } else if (holder is MainCoinViewHolder) {
            val status = item.data
            //1.先判断是不是 StatusData
            if (status is StatusData<*>) {
                //2.先判断 data 是不是List<*>, 再判断是不是 List<Everything>
                if (status.data is List<*>) {
                    val data = status.data as List<*>
                    //first find out every thing is a type even
                    val list = data.filterIsInstance<CoinPriceInfo>()
                    holder.binding.mainCoinPrice.setData(
                        ListUtils.copyList(if (list.size == data.size) list else null),
                        priceMap
                    )
                }
            }
        } else if (holder is GasPriceViewHolder) {
            val status = item.data
            //1.先判断是不是 StatusData
            if (status is StatusData<*>) {
                //2.再判断 data 是不是List<*>
                if (status.data is List<*>) {
                    // This is an unchecked cast; the element types are not verified here, so wrong
                    // elements surface only when the gas view reads them.
                    val data = status.data as List<Pair<String, Gas?>>
                    holder.binding.gasPriceView.setData(
                        ListUtils.copyList(data)
                    )
                }
            }
        } else if (holder is StableTableViewHolder) {
            val status = item.data
            // A false isChange skips the rebind entirely, keeping the table as already drawn.
            if (status is StatusData<*> && status.isChange) {
                if (status.data is Pair<*, *>) { //和之前缓存的数据不一样才更新
                    holder.uuid = status.uuid
                    //首先还原一下状态
                    val tableState = findTableState(holder.tag, status.uuid)
                    if (tableState != null) {
                        holder.table.restoreForce(tableState)
                    }
                    holder.bindStableTable(
                        status.data as Pair<List<String>, List<Map<String, DefiLpForm>>>,
                        columnItemClickListener = { message, link ->
                            columnItemClickListener?.invoke(message, link)
                        }
                    )
                }
            }
        } else if (holder is MultiFarmTableViewHolder) {
            val status = item.data
            // The same isChange gate as the stable table: unchanged data leaves the multi-farm
            // table untouched.
            if (status is StatusData<*> && status.isChange) {
                if (status.data is Pair<*, *>) { //和之前缓存的数据不一样才更新
                    holder.uuid = status.uuid
                    //首先还原一下状态
                    val tableState = findTableState(holder.tag, status.uuid)
                    if (tableState != null) {
                        holder.table.restoreForce(tableState)
                    }
                    holder.bindMultiFarmTable(
                        status.data as Pair<List<String>, List<Map<String, DefiLpForm>>>,
                        configMap,
                        priceMap,
                        columnItemClickListener = { message, link ->
                            columnItemClickListener?.invoke(message, link)
                        }
                    )
                }
            }
        } else if (holder is WaringViewHolder) {
            Log.e("TAG", "tree data ========:" + item.data)
            val status = item.data
            if (status is StatusData<*>) {
                if (status.data is List<*>) {
                    val data = status.data as List<*>
                    //first find out every thing is a type even
                    val list = data.filterIsInstance<WarningInfo>()
                    holder.binding.warningView.setData(
                        if (list.size == data.size) list.toMutableList() else null
                    )
                }
            }
        }
    }

    /**
     * Payloads are ignored, so every partial update performs the same full bind as a normal one.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: ProviderMultiInfo,
        payloads: List<Any>
    ) {
        convert(holder, item)
    }


    /**
     * The type values must match ProviderMultiInfo.type coming from the data.
     */
    companion object {
        const val FORM_TYPE_TITLE = 2
        const val FORM_TYPE_MAIN_COIN = 4
        const val FORM_TYPE_GAS_PRICE = 5
        const val FORM_TYPE_SINGLE_PEG = 6
        const val FORM_TYPE_STABLE = 7
        const val FORM_TYPE_MULTI_PEG = 8
        const val FORM_TYPE_WARNING = 9


        /**
         * SINGLE_FARM and INTEREST are table names passed to the builder, while MULTI_FARM also
         * serves as a state tag.
         */
        const val SINGLE_FARM = "single_farm"
        const val MULTI_FARM = "multi_farm"
        const val STABLE = "stable"
        const val INTEREST = "interest"

        /**
         * State tags for the two CoinSupplyTableViewHolder variants, used by findTableState.
         */
        const val SINGLE_COIN = "single_coin"
        const val INTEREST_COIN = "interest_coin"
    }


}
