/*
 * Renders ProviderMultiInfo rows as title, coin-info or chart cells. getItemType returns each
 * row's type. onCreateDefViewHolder maps type 1 to a title holder, type 2 to a coin-info holder
 * and any other value to a chart holder. convert then branches on the holder class. Coin-info and
 * chart rows expect a StatusData that wraps a list. The list is bound only when every element has
 * the expected class.
 */
package com.valmenix.apy.ui.module.detail.kline

import android.util.Log
import android.view.ViewGroup
import app.chart.kline.KLineChartHelper
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.base.ViewBindingFactory
import com.valmenix.apy.databinding.ItemKlineCharLayoutBinding
import com.valmenix.apy.databinding.ItemKlineCoinInfoLayoutBinding
import com.valmenix.apy.databinding.ItemKlineDetailTitleLayoutBinding
import com.valmenix.apy.member.KLineCoinInfo
import com.valmenix.apy.member.KLineInfo
import com.valmenix.apy.member.ProviderMultiInfo
import com.valmenix.apy.member.StatusData

class KLineDetailAdapter: BaseProviderMultiAdapter<ProviderMultiInfo>() {


    companion object {

    }

    /**
     * For chart rows this same type is also passed to bindChart, so more than one type value can
     * reach the chart holder.
     */
    override fun getItemType(data: List<ProviderMultiInfo>, position: Int): Int {
        return data[position].type
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            // Any type other than 1 or 2 falls through to the chart holder.
            1 -> {
                val binding = ViewBindingFactory.createViewBinding(parent, ItemKlineDetailTitleLayoutBinding::inflate)
                TitleViewHolder(binding)
            }
            2 -> {
                val binding = ViewBindingFactory.createViewBinding(parent, ItemKlineCoinInfoLayoutBinding::inflate)
                CoinInfoViewHolder(binding)
            }
            else -> {
                val binding = ViewBindingFactory.createViewBinding(parent, ItemKlineCharLayoutBinding::inflate)
                KLineCharViewHolder(binding)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: ProviderMultiInfo) {
        when (holder) {
            is TitleViewHolder -> holder.binding.tvTitle.text = item.data.toString()
            is CoinInfoViewHolder -> {
                // If data is not a StatusData, the holder keeps whatever it showed before.
                if (item.data is StatusData<*>) {
                    val statusData = item.data
                    if (statusData.data is List<*>) {
                        val data = (statusData.data as List<*>).filterIsInstance<KLineCoinInfo>()
                        // Compares sizes so a mixed list is skipped. For example, five elements of
                        // which four are KLineCoinInfo means no update.
                        takeIf { data.size == (statusData.data as List<*>).size }
                            ?.let {
                                holder.binding.coinInfoView.setData(data as ArrayList<KLineCoinInfo>)
                                Log.e("TAG", "tree 更新价格")
                            }

                        // The flag is cleared even when a mixed list was skipped, so it only shows
                        // that the row was processed.
                        statusData.isChange = false
                    }
                }
            }
            is KLineCharViewHolder -> {
                if (item.data is StatusData<*>) {
                    val statusData = item.data
                    if (statusData.data is List<*>) {
                        //这里要转换一下数据
                        val data = (statusData.data as List<*>).filterIsInstance<KLineInfo>()
                        takeIf { data.size == (statusData.data as List<*>).size }
                            ?.let { KLineChartHelper.bindChart(holder.binding.lineChar, data as ArrayList<KLineInfo>, item.type) }
                        // Cleared in the same way whether or not the chart was rebound.
                        statusData.isChange = false
                    }
                }
            }
        }
    }

    /**
     * Payloads are ignored, so a partial change still rebinds the whole row.
     */
    override fun convert(holder: BaseViewHolder, item: ProviderMultiInfo, payloads: List<Any>) {
        convert(holder, item)
    }

    /**
     * Each holder keeps its binding so convert can reach the views once it knows the holder's
     * class.
     */
    class KLineCharViewHolder(val binding: ItemKlineCharLayoutBinding) : BaseViewHolder(binding.root)
    class CoinInfoViewHolder(val binding: ItemKlineCoinInfoLayoutBinding) : BaseViewHolder(binding.root)
    class TitleViewHolder(val binding: ItemKlineDetailTitleLayoutBinding) : BaseViewHolder(binding.root)

}
