/*
 * Builds a multi-type list in which each ProviderMultiInfo's type chooses the view holder. Type 1
 * is a header with a fixed image, type 3 is a coin price block, and every other type is an image
 * row. convert casts the item's data to the shape each holder expects. Coin clicks inside the
 * price block are passed on through onCoinClick, which the owning fragment assigns.
 */
package com.valmenix.apy.ui.module.index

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
import com.valmenix.apy.member.CoinPriceInfo
import com.valmenix.apy.member.ProviderMultiInfo
import com.valmenix.apy.ui.viewholder.MainCoinPriceViewHolder

class MinerTabAdapter : BaseProviderMultiAdapter<ProviderMultiInfo>() {
    /**
     * While this is null, coin clicks are dropped.
     */
    var onCoinClick: ((CoinPriceInfo?) -> Unit)? = null

    companion object

    class HeaderViewHolder(binding: ItemIndexHeaderLayoutBinding) :
        BaseViewHolder(binding.root) {
        init {
            val context = itemView.context
            // The header image loads once, when the holder is created, because convert has no
            // branch for HeaderViewHolder.
            Glide.with(context).load(Utils.resourceIdToUri(context, R.mipmap.apy_main_top_icon)).into(binding.imageView)
        }
    }

    class BodyViewHolder(val binding: ItemIndexImageLayoutBinding) :
        BaseViewHolder(binding.root)

    override fun convert(holder: BaseViewHolder, item: ProviderMultiInfo) {
        when (holder) {
            is BodyViewHolder -> {
                val context = holder.itemView.context
                // The data must be a Pair whose second value is an Int resource id for
                // resourceIdToUri. Any other shape throws ClassCastException.
                Glide.with(context).load(Utils.resourceIdToUri(context,
                    (item.data as Pair<*, *>).second as Int)).into(holder.binding.imageView)
            }
            is MainCoinPriceViewHolder -> {
                // This cast is unchecked, so a list with the wrong element type fails later, when
                // its elements are used.
                holder.bind(item.data as MutableList<CoinPriceInfo>)
            }
        }
    }


    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        // viewType comes from getItemType. For example, an item with type 2 falls to else and
        // becomes a body row.
        return when (viewType) {
            1 -> {
                HeaderViewHolder(parent.createViewBinding(ItemIndexHeaderLayoutBinding::inflate))
            }
            3 -> {
                MainCoinPriceViewHolder(parent.createViewBinding(ItemIndexMainCoinPriceBinding::inflate)) {
                    onCoinClick?.invoke(it)
                }
            }
            else -> BodyViewHolder(parent.createViewBinding(ItemIndexImageLayoutBinding::inflate))
        }

    }

    override fun getItemType(data: List<ProviderMultiInfo>, position: Int): Int {
        // There is no range check, and any Int is accepted.
        return data[position].type
    }
}
