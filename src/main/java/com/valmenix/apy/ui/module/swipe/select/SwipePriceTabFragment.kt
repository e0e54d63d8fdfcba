/*
 * Shows the swap price list. Each list that the view model's prices LiveData emits goes through
 * ListUtils.copyList into SwipePriceTabAdapter. A row whose data is a Pair opens
 * SwapDetailFragment with the pair's first element under "dex". A coin tapped inside a main coin
 * price row opens the coin price page through PageRouter. The view model is reloaded from
 * loadInFirst, started in onResume and stopped in onStop.
 */
package com.valmenix.apy.ui.module.swipe.select

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.base.bind.AbstractBaseBindFragment
import com.common.base.bind.LifecycleViewBindingProperty
import com.common.util.ListUtils
import com.valmenix.apy.R
import app.binding.SwipePriceSelectBinding
import com.valmenix.apy.member.CoinPriceInfo
import com.valmenix.apy.member.ProviderMultiInfo
import router.PageRouter
import swipe.select.SwipePriceViewModel

/**
 * list view
 */
class SwipePriceTabFragment : AbstractBaseBindFragment() {
    override val binding: SwipePriceSelectBinding by LifecycleViewBindingProperty {
        SwipePriceSelectBinding.inflate(viewBindingLayoutInflater())
    }
    private val adapter by lazy { SwipePriceTabAdapter() }
    private val viewModel by viewModels<SwipePriceViewModel>()

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER")
    private fun onDataChanged(list: List<ProviderMultiInfo>?) {
        // notifyDataSetChanged then rebinds every row at once, without per-item animations.
        adapter.data = ListUtils.copyList(list)
        adapter.notifyDataSetChanged()
    }

    private fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Reads the clicked row from this fragment's adapter, which is the one the listener is
        // attached to.
        val multiInfo = adapter.data[position]
        val data = multiInfo.data
        // Rows whose data is not a Pair, such as the list-carrying coin price and premium rows, do
        // nothing on a row click.
        if (data is Pair<*, *>) {
            val bundle = bundleOf(
                "dex" to data.first
            )
            findNavController()
                .navigate(R.id.SwapDetailFragment, bundle)
        }
    }

    override fun initData() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // adapter is not fed after the binding is gone.
        viewModel.prices.observe(viewLifecycleOwner) { onDataChanged(it) }
    }

    override fun initListener() {
        super.initListener()
        adapter.setOnItemClickListener { baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ->
            onItemClick(
                baseAdapter,
                view,
                position
            )
        }

        // Without a listener of its own, the provider adapter hands a long press to a provider
        // that no row type has.
        adapter.setOnItemLongClickListener { _, _, _ -> false }

        // A null CoinPriceInfo is dropped without navigating.
        adapter.itemClickListener = { coinPriceInfo: CoinPriceInfo? ->
            coinPriceInfo?.let { info: CoinPriceInfo ->
                PageRouter.openCoinPrice(this, info)
            }
        }
    }

    override fun initView() {
        binding.listView.adapter = adapter
    }

    override fun loadInFirst() {
        viewModel.reload()
    }

    override fun onResume() {
        super.onResume()
        // Pairs with onStop, so the view model runs only while the fragment is resumed or paused,
        // and it starts again on each return.
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }

}
