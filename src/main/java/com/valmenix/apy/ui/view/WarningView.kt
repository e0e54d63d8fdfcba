/*
 * Lists WarningInfo entries under a fixed header in a vertical RecyclerView and forwards row taps
 * to an optional callback. setData swaps in the whole list through setNewInstance. MyAdapter
 * builds each row's title from the event time and the name. The inflated layout must contain a
 * RecyclerView with the id listview.
 */
package com.valmenix.apy.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.apy.databinding.ItemWaringChildLayoutBinding
import app.binding.WarningHeadBinding
import com.common.adapter.BaseSimpleAdapter
import com.common.base.ViewBindingFactory
import com.valmenix.apy.R
import com.valmenix.apy.member.WarningInfo
import java.text.SimpleDateFormat
import java.util.Date

class WarningView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private val listView: RecyclerView

    private val adapter by lazy { MyAdapter() }
    /**
     * Set by the host; while it is null, taps are ignored. When set, it receives the item that the
     * adapter returns for the tapped position.
     */
    var onItemClickListener: ((WarningInfo) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.content_main_coin_price_layout, this)

        listView = findViewById(R.id.listview)
        listView.layoutManager = LinearLayoutManager(context)

        listView.adapter = adapter

        adapter.addHeaderView(
            WarningHeadBinding.inflate(LayoutInflater.from(context)).root
        )

        adapter.setOnItemClickListener { _, _, position ->
            onItemClickListener?.invoke(adapter.getItem(position))
        }
    }

    fun setData(datas: MutableList<WarningInfo>?) {
        adapter.setNewInstance(datas)
    }

    class MyAdapter : BaseSimpleAdapter<WarningInfo, ItemWaringChildLayoutBinding>() {

        override fun convert(
            holder: BaseBinderViewHolder<ItemWaringChildLayoutBinding>,
            item: WarningInfo
        ) {
            val eventTime = item.eventtime
            // Event time comes as yyyyMMddHHmmss and is shown as a date followed by the name
            try {
                // Both formatters use the default locale, and new ones are made on each call. A
                // yyyyMMddHHmmss value keeps only its year, month and day, as year/month/day;
                // hours, minutes and seconds are dropped from the title.
                val format = SimpleDateFormat("yyyyMMddHHmmss")
                val parse: Date = format.parse(eventTime)
                val times = SimpleDateFormat("yyyy/MM/dd").format(parse) + " " + item.name
                holder.binding.titleText.text = times
            } catch (e: Exception) {
                e.printStackTrace()
                // Without a readable time the row shows the name alone, not a recycled row's title.
                holder.binding.titleText.text = item.name
            }

        }

        override fun viewBinding(
            parent: ViewGroup,
            viewType: Int,
        ): ItemWaringChildLayoutBinding {
            return ViewBindingFactory.createViewBinding(parent, ItemWaringChildLayoutBinding::inflate)
        }
    }

}
