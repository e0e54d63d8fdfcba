/*
 * Shows a two-column grid of coin figures, where each cell holds a title and a display value.
 * setData hands the list to the adapter and forces a full refresh. During binding the adapter
 * picks the value's colour from its text, not from a parsed number.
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

import app.binding.CoinInfoItemBinding

import com.common.adapter.BaseSimpleAdapter
import com.common.base.ViewBindingFactory
import com.common.util.ListUtils
import com.valmenix.apy.R
import com.valmenix.apy.member.KLineCoinInfo

class CoinInfoView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet
) : FrameLayout(context, attributeSet) {

    private val listView: RecyclerView
    /**
     * Created lazily on first access, which happens in init when it is assigned to the list and
     * given the click listener.
     */
    private val adapter by lazy {
        MyAdapter()
    }

    init {
        // Inflates the layout with this FrameLayout as parent, so the listview lookup below finds
        // it among its children.
        LayoutInflater.from(context).inflate(R.layout.content_main_coin_price_layout, this)
        listView = findViewById(R.id.listview)
        listView.layoutManager = GridLayoutManager(context, 2)
        listView.addItemDecoration(
            ItemDecorationPowerful(
                ItemDecorationPowerful.GRID,
                ContextCompat.getColor(
                    context,
                    R.color.cell_line_color
                ),
                2
            )
        )
        listView.adapter = adapter

        adapter.setOnItemClickListener { _, _, _ ->
        }
    }

    fun setData(data: List<KLineCoinInfo>) {
        val needList = ListUtils.copyList(data)
        adapter.setList(needList)
        // Rebinds every cell, because no item-level change information is passed.
        adapter.notifyDataSetChanged()
    }


    class MyAdapter : BaseSimpleAdapter<KLineCoinInfo, CoinInfoItemBinding>() {
        override fun convert(
            holder: BaseBinderViewHolder<CoinInfoItemBinding>,
            item: KLineCoinInfo
        ) {
            val nameText = holder.binding.nameText
            val contentText = holder.binding.contentText
            nameText.text = item.title
            contentText.text = item.display

            // Each branch sets a colour, so a recycled holder never keeps the colour of an earlier
            // item. With isNeedColor true, "-" and "0.0%" stay white, "-2.5%" turns red and "3.1%"
            // turns green. A false or null flag gives white.
            if (item.isNeedColor == true) {
                if (item.display == "-") {
                    contentText.setTextColor(Color.WHITE)
                } else if (item.display == "0.0%") {
                    contentText.setTextColor(Color.WHITE)
                } else if (item.display.startsWith("-")) {
                    contentText.setTextColor(Color.RED)
                } else {
                    contentText.setTextColor(Color.GREEN)
                }
            } else {
                contentText.setTextColor(Color.WHITE)
            }
        }

        override fun viewBinding(parent: ViewGroup, viewType: Int): CoinInfoItemBinding {
            return ViewBindingFactory.createViewBinding(parent, CoinInfoItemBinding::inflate)
        }
    }

}
