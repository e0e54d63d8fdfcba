/*
 * Shows a grid of coin price cells and reports taps on them. The constructor inflates the layout,
 * sets up the grid with cell lines and attaches the adapter. setData then fills in prices and
 * 24-hour ratios from an optional lookup map, sets the column count and hands the list to the
 * adapter, which formats and colours each cell. Taps travel from the adapter's item click out
 * through itemClickListener.
 */
package com.valmenix.apy.ui.view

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
import com.common.util.ListUtils
import com.valmenix.apy.R
import app.binding.MainCoinPriceItemBinding
import com.valmenix.apy.member.CoinPriceInfo
import util.PriceFormatter

class MainCoinPrice : FrameLayout {
    /**
     * Receives the tapped item; while it is null, taps are ignored.
     */
    var itemClickListener : ((CoinPriceInfo) -> Unit)? = null

    private val listView: RecyclerView

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        LayoutInflater.from(context).inflate(R.layout.content_main_coin_price_layout, this)
        listView = findViewById(R.id.listview)
        // Six columns by default; setData narrows this when fewer than six items are given, and
        // widens it again up to six.
        listView.layoutManager = GridLayoutManager(context, 6)
        // Draws grid separators between cells in the cell_line_color colour.
        listView.addItemDecoration(ItemDecorationPowerful(ItemDecorationPowerful.GRID, ContextCompat.getColor(context, R.color.cell_line_color), 2))
        listView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            itemClickListener?.invoke(adapter.getItem(position))
        }
    }

    /**
     * Built on first access, which is the assignment in the constructor, so the click listener and
     * setData both work on that one adapter.
     */
    private val adapter by lazy {
        MyAdapter()
    }

    /**
     * When map is given, each item takes its price and ratio from the map entry with the same
     * symbol. An item whose symbol is missing from the map gets an empty price and a ratio of 0.0,
     * which convert then shows in white.
     */
    fun setData(data : List<CoinPriceInfo>, map: Map<String, CoinPriceInfo>? = null) {
        val list = ListUtils.copyList(data)
        if(null != map) {
            for(item in list) {
                item.price = map.get(item.symbol)?.price ?: ""
                item.before24HourRatio = map.get(item.symbol)?.before24HourRatio ?: 0.0
            }
        }

        // 1 to 5 items give that many columns, e.g. 4 items give 4 columns that fill the width,
        // and more items six; an empty list leaves the layout manager as it is.
        if(data.isNotEmpty()) {
            (listView.layoutManager as GridLayoutManager).spanCount = minOf(data.size, 6)
        }
        adapter.setList(list)
    }

    class MyAdapter : BaseSimpleAdapter<CoinPriceInfo, MainCoinPriceItemBinding>() {

        override fun convert(
            holder: BaseBinderViewHolder<MainCoinPriceItemBinding>,
            item: CoinPriceInfo
        ) {
            val nameTextView = holder.binding.nameText
            val priceTextView = holder.binding.priceText
            val ratioTextView = holder.binding.ratioText
            val context = holder.itemView.context

            nameTextView.text = item.symbolDisplay
            priceTextView.text = context.getString(R.string.specialSymbol) + PriceFormatter.formatPrice(item.price)
            ratioTextView.text = PriceFormatter.formatRatio(item.before24HourRatio) + "%"
            // Colour follows the sign of the ratio: -2.5 turns red, 1.2 green and exactly 0.0
            // white; every branch sets a colour, so a recycled cell never keeps the previous
            // item's colour.
            if(item.before24HourRatio < 0) {
                ratioTextView.setTextColor(ContextCompat.getColor(context, R.color.common_red))
            } else if(item.before24HourRatio > 0) {
                ratioTextView.setTextColor(Color.GREEN)
            } else {
                ratioTextView.setTextColor(Color.WHITE)
            }
        }

        override fun viewBinding(parent: ViewGroup, viewType: Int): MainCoinPriceItemBinding {
            return ViewBindingFactory.createViewBinding(parent, MainCoinPriceItemBinding::inflate)
        }
    }
}
