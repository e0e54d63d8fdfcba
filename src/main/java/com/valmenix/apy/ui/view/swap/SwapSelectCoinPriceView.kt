/*
 * Shows coin prices with their 24-hour change in a two-column grid and reports taps through
 * itemClickListener. The constructor inflates the layout and finds the RecyclerView.
 * onFinishInflate then wires up the grid manager, divider, adapter and click handling. setData
 * replaces or clears the rows, and MyAdapter binds each CoinPriceInfo and colours its ratio by
 * sign.
 */
package com.valmenix.apy.ui.view.swap

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.adapter.BaseSimpleAdapter
import com.common.base.ViewBindingFactory
import com.common.ext.getCompatColor
import com.common.util.ListUtils
import com.valmenix.apy.R
import com.valmenix.apy.databinding.ItemSwapDetailSelectLayoutBinding
import com.valmenix.apy.member.CoinPriceInfo
import com.valmenix.apy.ui.view.ItemDecorationPowerful
import util.PriceFormatter

class SwapSelectCoinPriceView : FrameLayout {

    private val listView: RecyclerView

    /**
     * Created lazily, on first use in onFinishInflate or setData.
     */
    private val adapter: MyAdapter by lazy {
        MyAdapter()
    }

    var itemClickListener: ((CoinPriceInfo) -> Unit)? = null

    /**
     * This is the only constructor, so the view is built from XML. listView is bound here so that
     * it already exists when onFinishInflate runs.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.content_swap_select_coin_price_layout, this)
        listView = root.findViewById(R.id.listview)
    }

    /**
     * Android calls this only when the view is inflated from XML. A view created in code would get
     * no layout manager, divider or adapter.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val gridLayoutManager = GridLayoutManager(context, 2)
        listView.layoutManager = gridLayoutManager
        val lineColor = context.getCompatColor(R.color.cell_line_color)
        listView.addItemDecoration(ItemDecorationPowerful(ItemDecorationPowerful.GRID, lineColor, 2))
        listView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val coinPriceInfo = adapter.data[position]
            itemClickListener?.invoke(coinPriceInfo)
        }
    }


    /**
     * Silences Kotlin visibility errors for adapter members used below.
     */
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun setData(data: List<CoinPriceInfo>?) {
        // A null or empty list clears the existing rows in place instead of setting a new list.
        if (data == null || data.isEmpty()) {
            adapter.data.clear()
        } else {
            adapter.setList(ListUtils.copyList(data))
        }
        // Called in both branches. Clearing adapter.data directly sends no change notification by
        // itself.
        adapter.notifyDataSetChanged()
    }

    class MyAdapter : BaseSimpleAdapter<CoinPriceInfo, ItemSwapDetailSelectLayoutBinding>() {
        override fun convert(
            holder: BaseBinderViewHolder<ItemSwapDetailSelectLayoutBinding>,
            item: CoinPriceInfo
        ) {
            val context = holder.itemView.context
            val tvName = holder.binding.tvName
            val tvPrice = holder.binding.tvPrice
            val tvRatio = holder.binding.tvRatio
            tvName.text = item.coinName
            tvPrice.text = item.price
            val ratio = item.before24HourRatio
            tvRatio.text = PriceFormatter.format(ratio, true)
            // The sign picks the colour: -0.5 is red, 0.0 is white and 1.2 is green. -0.0 compares
            // equal to 0.0, so it is also white.
            if (ratio < 0.0) {
                tvRatio.setTextColor(ContextCompat.getColor(context, R.color.common_red))
            } else if (ratio == 0.0) {
                tvRatio.setTextColor(Color.WHITE)
            } else {
                tvRatio.setTextColor(Color.GREEN)
            }
        }

        /**
         * Builds the cell binding through ViewBindingFactory with the generated inflate function.
         */
        override fun viewBinding(parent: ViewGroup, viewType: Int): ItemSwapDetailSelectLayoutBinding {
            return ViewBindingFactory.createViewBinding(parent) { inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean ->
                ItemSwapDetailSelectLayoutBinding.inflate(
                    inflater,
                    parent,
                    attachToParent
                )
            }
        }

    }
}
