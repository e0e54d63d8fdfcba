/*
 * Shows swap premium rows in a vertical RecyclerView inside a FrameLayout that inflates its own
 * layout. The constructor wires up the list, a divider decoration and one header. Each header
 * column label is hidden or shown by comparing a fixed English title with the matching string
 * resource. Callers push rows through setData, which gives the list returned by ListUtils.copyList
 * to MyAdapter and redraws the whole list. MyAdapter then fills each row and colours the premium
 * rate by its sign.
 */
package com.valmenix.apy.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.SwapPremiumHeadBinding
import app.binding.SwipePremiumItemBinding
import com.common.adapter.BaseSimpleAdapter
import com.common.base.ViewBindingFactory
import com.common.util.ListUtils
import com.valmenix.apy.R
import com.valmenix.apy.member.SwapPremiumBean

class SwapPremiumView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /**
     * Assigned once in init, after the layout is inflated, so findViewById must run after the
     * inflate call or it finds nothing.
     */
    private val listView: RecyclerView

    private val adapter: MyAdapter by lazy { MyAdapter() }


    init {
        LayoutInflater.from(context).inflate(R.layout.content_swap_premium_layout, this)

        listView = findViewById(R.id.listview)
        listView.layoutManager = LinearLayoutManager(context)

        listView.addItemDecoration(ItemDecorationPowerful(ItemDecorationPowerful.GRID, ContextCompat.getColor(context, R.color.cell_line_color), 2))
        listView.adapter = adapter

        // A header label is hidden when the fixed title equals its localized string
        val headBinding = SwapPremiumHeadBinding.inflate(LayoutInflater.from(context), null, false)
        // Each TITLE index pairs with one label: 0 tokenDescText, 1 premiumDescText, 2
        // usdtDescText, 3 stockDescText and 4 timeDescText. Reordering TITLE without changing
        // these calls would compare a label with the wrong title.
        headBinding.tokenDescText.visibility = if (isOneTitle(0, R.string.coin_type)) View.GONE else View.VISIBLE
        headBinding.premiumDescText.visibility = if (isOneTitle(1, R.string.premium_rate)) View.GONE else View.VISIBLE
        headBinding.usdtDescText.visibility = if (isOneTitle(2, R.string.coin_value)) View.GONE else View.VISIBLE
        headBinding.stockDescText.visibility = if (isOneTitle(3, R.string.coin_grey_price)) View.GONE else View.VISIBLE
        headBinding.timeDescText.visibility = if (isOneTitle(4, R.string.msg_update_time)) View.GONE else View.VISIBLE
        adapter.addHeaderView(headBinding.root)

    }

    /**
     * Compares ignoring case, so if R.string.premium_rate resolved to "premium" it would match
     * "Premium" and return true. The index must be 0 to 4, or TITLE throws
     * IndexOutOfBoundsException.
     */
    private fun isOneTitle(index: Int, resId: Int): Boolean {
        val string = context.getString(resId)
        return if (TITLE[index].equals(string, true)) {
           true
        } else false
    }

    /**
     * Replaces all rows and redraws everything with notifyDataSetChanged, so no per-item change
     * animations run.
     */
    fun setData(data: List<SwapPremiumBean>) {
        val list = ListUtils.copyList(data)
        adapter.setList(list)
        adapter.notifyDataSetChanged()
    }

    class MyAdapter :
        BaseSimpleAdapter<SwapPremiumBean, SwipePremiumItemBinding>() {

        override fun convert(
            holder: BaseBinderViewHolder<SwipePremiumItemBinding>,
            item: SwapPremiumBean
        ) {
            val tokenText = holder.binding.tokenText
            val premiumRateText = holder.binding.premiumRateText
            val priceText = holder.binding.priceText
            val stockPriceText = holder.binding.stockPriceText
            val timeText = holder.binding.timeText
            tokenText.text = item.token
            premiumRateText.text = item.rate
            priceText.text = "$" + item.price
            stockPriceText.text = "$" + item.stockPrice
            // Shows only the part of the time after the '-'
            item.time.also {
                // Cuts at the first '-', so "a-b-c" becomes "b-c". With no '-', indexOf gives -1
                // and substring(0) keeps the whole text.
                val substring = it.substring(it.indexOf("-") + 1)
                timeText.text = substring
            }
            // Only a leading minus counts as negative: "-0.5%" is red, while "0.5%" or an empty
            // rate is green.
            if (item.rate.startsWith("-")) {
                premiumRateText.setTextColor(ContextCompat.getColor(context, R.color.common_red))
            } else {
                premiumRateText.setTextColor(ContextCompat.getColor(context, R.color.common_green))
            }
        }

        override fun viewBinding(parent: ViewGroup, viewType: Int): SwipePremiumItemBinding {
            return ViewBindingFactory.createViewBinding(parent, SwipePremiumItemBinding::inflate)
        }
    }


    companion object {
        private val TITLE = listOf("Token", "Premium", "USDT", "STOCK", "Last updated at")

    }
}
