@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valmenix.apy.ui.module.detail.kline

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.chart.kline.KLineDetailViewModel
import com.common.base.bind.AbstractNavigationFragment
import com.common.base.bind.LifecycleViewBindingProperty
import com.common.ext.toUppercase
import com.valmenix.apy.databinding.FragmentKlineDetailBinding
import n0.d_2

class KLineDetailFragment : AbstractNavigationFragment() {
    override val binding: FragmentKlineDetailBinding by LifecycleViewBindingProperty {
        FragmentKlineDetailBinding.inflate(viewBindingLayoutInflater())
    }
    private var symbol: String? = null
    private var platform: String? = null
    private val adapter by lazy {
        KLineDetailAdapter()
    }
    private val viewModel by viewModels<KLineDetailViewModel>()

    override fun initListener() {
        super.initListener()
        binding.d.b.setOnClickListener {
            d_2.a(this).P()
        }
        adapter.setOnItemClickListener { _, _, _ ->

        }
        adapter.setOnItemLongClickListener { _, _, _ ->
            false
        }
    }

    override fun initView() {
        binding.d.c.text = symbol?.toUppercase().orEmpty()
        binding.c.layoutManager = LinearLayoutManager(requireContext())
        binding.c.adapter = adapter
        // A null emission is ignored, so the previous rows and state stay on screen.
        viewModel.items.f(viewLifecycleOwner) {//录入数据
            it?.let {
                binding.b.setState(1)
                // The adapter gets its own mutable copy rather than the list held by the view
                // model.
                val copyList = it.toMutableList()
                adapter.data = copyList
                adapter.notifyDataSetChanged()

            }
        }
        viewModel.loaded.f(viewLifecycleOwner) { loaded ->
            if (loaded) {
                // Rebinds every row with the payload true, so a payload-aware bind can update rows
                // in place instead of doing a full bind. With no rows, this does nothing.
                adapter.notifyItemRangeChanged(0, adapter.itemCount, listOf(true))
            }
        }

    }

    override fun backImpl() {
        d_2.a(this).P()
    }

    override fun loadInFirst() {
        viewModel.loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate so the view model has symbol and platform before loadInFirst runs. A
        // missing argument gives null, and the title then shows empty.
        symbol = arguments?.getString("symbol")
        platform = arguments?.getString("platform")
        viewModel.setSymbol(symbol)
        viewModel.setName(platform)
    }

    override fun onResume() {
        super.onResume()
        // Pairs with onStop, so refresh runs from each resume until the fragment stops.
        viewModel.autoRefresh.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.autoRefresh.onStop()
    }

}
