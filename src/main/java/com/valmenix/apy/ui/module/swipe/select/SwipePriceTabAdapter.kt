/*
 * Builds a multi-type list of ProviderMultiInfo rows. getItemType reads each row's type,
 * onCreateDefViewHolder inflates the matching binding, and convert then fills the holder according
 * to its class. Body rows carry a Pair whose second element is an image resource id. Main coin
 * price rows carry a list of CoinPriceInfo, and premium rows carry a list of SwapPremiumBean. A
 * tap on a coin inside a main coin price row is passed on through itemClickListener, which the
 * owning screen sets.
 */
package com.valmenix.apy.ui.module.swipe.select

import android.content.Context
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.base.ViewBindingFactory.createViewBinding
import com.common.util.Utils
import com.valmenix.apy.R
import com.valmenix.apy.databinding.ItemIndexHeaderLayoutBinding
import com.valmenix.apy.databinding.ItemIndexImageLayoutBinding
import com.valmenix.apy.databinding.ItemIndexMainCoinPriceBinding
import com.valmenix.apy.databinding.ItemSwapPremiumLayoutBinding
import com.valmenix.apy.member.CoinPriceInfo
import com.valmenix.apy.member.ProviderMultiInfo
import com.valmenix.apy.member.SwapPremiumBean
import com.valmenix.apy.ui.viewholder.MainCoinPriceViewHolder

class SwipePriceTabAdapter : BaseProviderMultiAdapter<ProviderMultiInfo>() {
    /**
     * Receives the CoinPriceInfo reported by a main coin price row, and may be null when no screen
     * has set it.
     */
    var itemClickListener: ((info: CoinPriceInfo?) -> Unit)? = null

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val baseViewHolder: BaseViewHolder
        // 1: header image, 3: main coin prices, 4: premium list, any other type: image body
        when (viewType) {
            1 -> {
                val binding = parent.createViewBinding(
                    ItemIndexHeaderLayoutBinding::inflate
                )
                baseViewHolder = HeaderViewHolder(binding)
            }

            3 -> {
                val binding = parent.createViewBinding(
                    ItemIndexMainCoinPriceBinding::inflate
                )
                // The lambda looks up itemClickListener at click time, not when the holder is
                // built, so a listener assigned after rows exist still gets the clicks.
                baseViewHolder = MainCoinPriceViewHolder(binding) { coinPriceInfo: CoinPriceInfo? ->
                    this@SwipePriceTabAdapter.itemClickListener?.invoke(
                        coinPriceInfo
                    )
                }
            }

            4 -> {
                val binding = parent.createViewBinding(
                    ItemSwapPremiumLayoutBinding::inflate
                )
                baseViewHolder = GreyPremiumViewHolder(binding)
            }

            else -> {
                val binding = parent.createViewBinding(
                    ItemIndexImageLayoutBinding::inflate
                )
                baseViewHolder = BodyViewHolder(binding)
            }
        }
        return baseViewHolder
    }

    /**
     * The row type is taken as stored, so for example types 2 and 7 both fall to the image body
     * branch in onCreateDefViewHolder.
     */
    override fun getItemType(
        data: List<ProviderMultiInfo>,
        position: Int
    ): Int {
        val info = data[position]
        return info.type
    }

    override fun convert(holder: BaseViewHolder, item: ProviderMultiInfo) {
        // Work is chosen by holder class, not by item type, so header holders get nothing here
        // because their image is loaded once in init.
        if (holder is BodyViewHolder) {
            val context: Context = holder.itemView.getContext()
            // Body rows must hold a Pair with an Int resource id as its second element, or the
            // casts throw ClassCastException.
            val pair = item.data as Pair<*, *>
            Glide.with(context).load(
                Utils.resourceIdToUri(
                    context,
                    pair.second as Int
                )
            ).into(holder.binding.imageView)
        } else if (holder is MainCoinPriceViewHolder) {
            // Unchecked cast: type 3 items must carry a list of CoinPriceInfo.
            val data = item.data as MutableList<CoinPriceInfo>
            holder.bind(data)
        } else if (holder is GreyPremiumViewHolder) {
            // This cast is unchecked, so a wrong element type only fails later when premiumView
            // reads the list.
            val data = item.data as List<SwapPremiumBean>
            holder.binding.premiumView.setData(data)
        }
    }

    companion object
    /**
     * The header shows a fixed icon, so it is loaded once when the holder is created and never
     * again on rebind.
     */
    class HeaderViewHolder(binding: ItemIndexHeaderLayoutBinding) :
        BaseViewHolder(binding.getRoot()) {
        init {
            val context: Context = itemView.getContext()
            Glide.with(context).load(
                Utils.resourceIdToUri(
                    context,
                    R.mipmap.swap_main_top_icon
                )
            ).into(binding.imageView)
        }
    }

    class BodyViewHolder(val binding: ItemIndexImageLayoutBinding) :
        BaseViewHolder(binding.getRoot())

    class GreyPremiumViewHolder(val binding: ItemSwapPremiumLayoutBinding) :
        BaseViewHolder(binding.getRoot())
}
