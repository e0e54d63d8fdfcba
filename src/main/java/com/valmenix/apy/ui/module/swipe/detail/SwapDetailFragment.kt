/*
 * Shows the detail screen for one DEX: a toolbar with the DEX name, a list of coin prices whose
 * rows can be selected, and a header view holding a price header, a swap token block and a farm
 * table. onCreate stores the "dex" argument on the view model. loadInFirst then inflates the
 * header and asks the view model to refresh everything. LiveData observers in initData push data
 * into the adapter and the header, but header updates are skipped while headBinding is still null.
 * The view model's autoRefresh is started in onResume and stopped in onStop.
 */
package com.valmenix.apy.ui.module.swipe.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.base.bind.AbstractNavigationFragment
import com.common.base.bind.LifecycleViewBindingProperty
import com.common.base.ui.view.ErrorView
import com.common.ext.setDrawableRight
import com.common.ext.showToast
import com.common.ext.toUppercase
import com.common.util.ListUtils
import com.valmenix.apy.R
import app.binding.SwapDetailBinding
import app.binding.SwapDetailFarmHeadBinding
import com.valmenix.apy.ui.config.MinerConfig
import kotlinx.coroutines.launch
import router.PageRouter
import app.swap.ui.CoinPriceAdapter
import app.swap.ui.SwapDetailViewModel

class SwapDetailFragment : AbstractNavigationFragment() {

    private val bindingProperty = LifecycleViewBindingProperty<SwapDetailFragment, SwapDetailBinding> {
        SwapDetailBinding.inflate(viewBindingLayoutInflater())
    }

    override val binding: SwapDetailBinding by bindingProperty

    private val viewModel: SwapDetailViewModel by viewModels()

    private val adapter: CoinPriceAdapter by lazy {
        CoinPriceAdapter()
    }

    /**
     * Stays null until initHeader runs from loadInFirst, so every header write goes through a safe
     * call.
     */
    private var headBinding: SwapDetailFarmHeadBinding? = null

    override fun backImpl() {
        findNavController().popBackStack()
    }

    override fun initData() {
        super.initData()

        // Hides the error view once the view model reports it has loaded; a false value leaves the
        // error view's state unchanged.
        viewModel.loadedLive.observe(viewLifecycleOwner) {
            if (it) {
                binding.errorView.state = ErrorView.STATE_HIDE
            }
        }

        viewModel.coinPrices.observe(viewLifecycleOwner) { list ->
            viewLifecycleOwner.lifecycleScope.launch {
                // A null list leaves the adapter's current rows in place, but the empty view's
                // visibility is still updated from it.
                list?.let {
                    adapter.setList(ListUtils.copyList(it))
                    adapter.notifyDataSetChanged()
                }
                headBinding?.priceHead?.emptyView?.isInvisible = list.isNullOrEmpty()
            }
        }
        viewModel.defiLpLive.observe(viewLifecycleOwner) {
            viewLifecycleOwner.lifecycleScope.launch {
                it?.let { tableData -> headBinding?.swapTokenFarm?.setData(tableData) }
            }
        }

        viewModel.coinPricesLive.observe(viewLifecycleOwner) {
            viewLifecycleOwner.lifecycleScope.launch {
                headBinding?.swapToken?.setData(it)
            }
        }
    }

    override fun initListener() {
        super.initListener()

        binding.toolbar.backButton.setOnClickListener {
            backImpl()
        }

        // A click on the chart icon or the token label opens the chart for that row's symbol and
        // platform; a position outside the data gives null and opens nothing.
        adapter.setOnItemChildClickListener { _, view, position ->
            val ticker = adapter.data.getOrNull(position)
            when (view.id) {
                R.id.img_chart, R.id.tvToken -> {
                    ticker?.apply {
                        PageRouter.openChart(
                            this@SwapDetailFragment,
                            ticker.symbol,
                            ticker.platform
                        )
                    }
                }
            }
        }

        adapter.setOnItemClickListener { _, _, position ->

            val ticker = adapter.data.getOrNull(position)
            // Toggles selection: a selected row is removed from the view model, while an
            // unselected row becomes selected only if addCoin returns true.
            ticker?.run {

                if (isSelect) {
                    viewModel.removeCoin(this)
                    isSelect = false
                } else if (!viewModel.addCoin(this)) {
                    // Adding failed as the maximum number of selections has been reached
                    showToast(R.string.select_token_full)
                } else {
                    isSelect = true
                }
                // The first item of Adapter is HeadView, so the position needs to be incremented
                adapter.notifyItemChanged(position + 1, listOf(true))
            }
        }
    }

    override fun initView() {
        super.initView()
        // Falls back to an empty title when no dex argument was passed.
        binding.toolbar.titleText.text = viewModel.dex ?: ""

        viewModel.loadedLive.observe(viewLifecycleOwner) {
            if (it) {
                binding.errorView.state = ErrorView.STATE_HIDE
            }
        }
        binding.listView.layoutManager = LinearLayoutManager(requireContext())
        binding.listView.adapter = adapter
    }

    override fun loadInFirst() {
        super.loadInFirst()

        // Builds the header before refreshAll asks for data.
        initHeader()
        viewModel.refreshAll()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // getString returns null when the key is missing, and later reads of dex fall back to
            // an empty string.
            viewModel.dex = getString("dex")
        }
    }

    override fun onResume() {
        viewModel.autoRefresh.onStart()
        super.onResume()
    }

    /**
     * Pairs with the start in onResume, so auto refresh pauses while the fragment is stopped.
     */
    override fun onStop() {
        viewModel.autoRefresh.onStop()
        super.onStop()
    }

    private fun initHeader() {
        val headBinding = SwapDetailFarmHeadBinding.inflate(LayoutInflater.from(context))
        adapter.addHeaderView(headBinding.root)
        headBinding.titleText.text = mContext.getString(
            R.string.swap_title, MinerConfig.getChainByDex(viewModel.dex ?: ""),
            viewModel.dex ?: ""
        )
        this.headBinding = headBinding
        // Each tap changes the sort order in the view model, then redraws the arrow from the new
        // sortMode.
        headBinding.priceHead.tvRatio.setOnClickListener {
            viewModel.toggleSortOrder()
            updateSortIcon(headBinding.priceHead.tvRatio)
        }
        headBinding.swapToken.itemClickListener = { coinSwap ->
            PageRouter.openChart(this, coinSwap.symbol, coinSwap.platform)
        }

        headBinding.swapTokenFarm.columnItemClickListener = listener@{ hintText, link ->
            if (link.isNullOrEmpty()) {
                return@listener
            }
            if (link.contains("chain")) {
                val chain = MinerConfig.getChainByDex(viewModel.dex ?: "")

                // Nothing opens when the DEX maps to no chain.
                if (chain.isNotEmpty()) {
                    PageRouter.openChain(this, chain)
                }
            } else if (link.contains("quote")) {
                val token = link.replace("quote://", "").trim()
                if (token.isNotEmpty()) {
                    val symbol = "$token-USDT".toUppercase()
                    val chain = viewModel.dex
                    PageRouter.openChart(this, symbol, chain ?: "")
                }
            }
        }

    }

    /**
     * A sortMode of 1 shows the down arrow, 2 the up arrow, and any other value the default icon.
     */
    private fun updateSortIcon(view: TextView) {
        val drawable = when (viewModel.sortMode) {
            1 -> R.mipmap.icon_sort_down
            2 -> R.mipmap.icon_sort_up
            else -> R.mipmap.icon_sort_default
        }
        view.setDrawableRight(drawable)

    }

}
