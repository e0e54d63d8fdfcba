/*
 * Turns a binding whose mainCoinPrice view shows a list of coin prices into a list row. The click
 * callback is wired once in init, so each bind() only swaps the data.
 */
package com.valmenix.apy.ui.viewholder

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.apy.databinding.ItemIndexMainCoinPriceBinding
import com.valmenix.apy.member.CoinPriceInfo

/**
 * A list row holding the main coins' price grid; a tapped coin goes to onItemClick.
 */
class MainCoinPriceViewHolder(val binding: ItemIndexMainCoinPriceBinding, onItemClick: (CoinPriceInfo?) -> Unit) :
    BaseViewHolder(binding.root) {
    init {
        binding.mainCoinPrice.itemClickListener = { onItemClick(it) }
    }

    fun bind(data: List<CoinPriceInfo>) {
        binding.mainCoinPrice.setData(data)
    }
}
