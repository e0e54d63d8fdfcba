/*
 * Shows gas price entries in a three-column grid, with each cell built from a name and a nullable
 * Gas. The constructor only inflates the layout and finds the list. The adapter, layout manager
 * and divider decoration are attached in onFinishInflate, which runs after the view has been
 * inflated from XML. setData passes the list to the adapter, and binding builds styled texts for
 * gas, price and wait time, hiding rows whose values are missing.
 */
package com.valmenix.apy.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.binding.GasPriceItemBinding

import com.common.adapter.BaseSimpleAdapter
import com.common.base.ViewBindingFactory
import com.common.util.ListUtils
import com.common.util.ViewHelper
import com.valmenix.apy.R
import com.valmenix.apy.member.Gas

class GasPriceView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet
) : FrameLayout(context, attributeSet) {
    private val listView: RecyclerView
    private val adapter = MyAdapter()

    init {
        // inflate with this as root returns this view, so findViewById searches the newly added
        // children.
        listView = LayoutInflater.from(context).inflate(R.layout.content_gas_price_layout, this)
            .findViewById(R.id.listview)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        listView.adapter = adapter
        val layoutManager = GridLayoutManager(context, 3)
        listView.layoutManager = layoutManager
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

    }

    fun setData(data: List<Pair<String, Gas?>>) {
        val needList = ListUtils.copyList(data)
        adapter.setList(needList)
    }

    class MyAdapter : BaseSimpleAdapter<Pair<String, Gas?>, GasPriceItemBinding>() {
        override fun convert(
            holder: BaseBinderViewHolder<GasPriceItemBinding>,
            item: Pair<String, Gas?>
        ) {
            val context = holder.itemView.context
            holder.binding.nameText.text = item.first

            val gas = item.second
            // A null Gas shows "-" and hides both the price and time rows. Because holders are
            // recycled, the other branch sets each row's visibility again explicitly.
            if (gas == null) {
                holder.binding.gasText.text = "-"
                holder.binding.timeText.visibility = View.GONE
                holder.binding.priceText.visibility = View.GONE
            } else {
                val money = gas.money
                if (money.isNullOrEmpty()) {
                    holder.binding.priceText.visibility = View.GONE
                } else {
                    holder.binding.priceText.visibility = View.VISIBLE
                }

                val time = gas.time
                if (time.isNullOrEmpty()) {
                    holder.binding.timeText.visibility = View.GONE
                } else {
                    holder.binding.timeText.visibility = View.VISIBLE
                }

                // The colour of the gas text depends on the cell's adapter position through
                // getColor. Positions 1 and 2 get their own colours, and every other position gets
                // the default.
                val position: Int = holder.absoluteAdapterPosition
                // In each getSpan call the last argument matches the length of the leading label:
                // 4 for "Gas:", and the label's length for price and time.
                holder.binding.gasText.text = ViewHelper.getSpan(
                    context,
                    "Gas:" + gas.gas,
                    14,
                    getColor(position),
                    4
                )
                val firstLabel = context.getString(R.string.FuelPrice)
                val secondLabel = context.getString(R.string.FuelTime)
                holder.binding.priceText.text = ViewHelper.getSpan(
                    context,
                    firstLabel + "$" + gas.money,
                    14,
                    R.color.white_color,
                    firstLabel.length
                )
                // time is treated as seconds. Null or empty falls back to "0". Values above 60
                // become whole minutes by integer division, so "150" shows "2 min" and "119" shows
                // "1 min", while "60" stays "60 sec". A non-numeric string makes toLong throw.
                var firstValue = time
                if (firstValue.isNullOrEmpty()) {
                    firstValue = "0"
                }
                var inMinutes = false
                var minutes = 0L
                if (firstValue.toLong() > 60) {
                    inMinutes = true
                    minutes = firstValue.toLong() / 60
                }

                val builder = StringBuilder()
                if (inMinutes) {
                    builder.append(minutes)
                    builder.append(" min")
                } else {
                    builder.append(firstValue.toLong())
                    builder.append(" sec")
                }

                var resultString = builder.toString()

                holder.binding.timeText.text = ViewHelper.getSpan(
                    context,
                    secondLabel + resultString + " ",
                    14,
                    R.color.white,
                    secondLabel.length
                )
            }



        }

        override fun viewBinding(parent: ViewGroup, viewType: Int): GasPriceItemBinding {
            return ViewBindingFactory.createViewBinding(parent, GasPriceItemBinding::inflate)
        }

        /**
         * Returns a colour resource ID, not a resolved colour, and it is passed to getSpan as is.
         */
        private fun getColor(index: Int): Int {
            return when (index) {
                1 -> {
                    R.color.color_1A5Be1
                }

                2 -> {
                    R.color.common_red
                }

                else -> {
                    R.color.color_d66b0f
                }
            }
        }
    }
}
