/*
 * Shows a list for one symbol and platform taken from the navigation arguments. onCreate reads the
 * arguments and copies them into KLineDetailViewModel, and loadInFirst asks that view model to
 * fetch data. initView observes two LiveData values: items replaces the adapter's rows, and loaded
 * triggers a payload rebind of every row. Auto-refresh is started in onResume and stopped in
 * onStop.
 */
package com.valmenix.apy.ui.module.detail.kline

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.SwapDetailBinding
import app.chart.kline.KLineDetailViewModel
import com.common.base.bind.AbstractNavigationFragment
import com.common.base.bind.LifecycleViewBindingProperty
import com.common.base.ui.view.ErrorView
import com.common.ext.toUppercase

class KLineDetailFragment : AbstractNavigationFragment() {
    override val binding: SwapDetailBinding by LifecycleViewBindingProperty {
        SwapDetailBinding.inflate(viewBindingLayoutInflater())
    }
    /**
     * Both values stay null when the argument is missing.
     */
    private var symbol: String? = null
    private var platform: String? = null
    private val adapter by lazy {
        KLineDetailAdapter()
    }
    private val viewModel by viewModels<KLineDetailViewModel>()

    override fun initListener() {
        super.initListener()
        binding.toolbar.backButton.setOnClickListener {
            findNavController().navigateUp()
        }
        adapter.setOnItemClickListener { _, _, _ ->

        }
        adapter.setOnItemLongClickListener { _, _, _ ->
            false
        }
    }

    override fun initView() {
        // A missing symbol gives an empty title instead of the text "null".
        binding.toolbar.titleText.text = symbol?.toUppercase().orEmpty()
        binding.listView.layoutManager = LinearLayoutManager(requireContext())
        binding.listView.adapter = adapter
        // A null emission is ignored, so the previous rows and state stay on screen; an empty list
        // (nothing loaded yet) shows the error.
        viewModel.items.observe(viewLifecycleOwner) {//录入数据
            it?.let {
                binding.errorView.setState(if (it.isEmpty()) ErrorView.STATE_ERROR else ErrorView.STATE_HIDE)
                // The adapter gets a fresh mutable list, so later changes to its rows do not touch
                // the list that the LiveData holds.
                val copyList = it.toMutableList()
                adapter.setList(copyList)
                adapter.notifyDataSetChanged()

            }
        }
        viewModel.loaded.observe(viewLifecycleOwner) { loaded ->
            if (loaded) {
                // Every current row is rebound with a payload list holding true, which lets the
                // adapter do a partial update instead of a full rebind. An adapter with zero items
                // gets a zero-length range.
                adapter.notifyItemRangeChanged(0, adapter.itemCount, listOf(true))
            }
        }

    }

    override fun backImpl() {
        findNavController().navigateUp()
    }

    override fun loadInFirst() {
        viewModel.getData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        symbol = arguments?.getString("symbol")
        platform = arguments?.getString("platform")
        // These are the only places where the view model's symbol and platform are set.
        viewModel.symbol = symbol
        viewModel.platform = platform
    }

    override fun onResume() {
        super.onResume()
        // Start runs on every resume. Stop runs in onStop, not onPause, so refreshing continues
        // while the fragment is paused but not stopped.
        viewModel.autoRefresh.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.autoRefresh.onStop()
    }

}
