/*
 * Shows the provider list in a MinerTabAdapter. It requests providers from MinerViewModel and
 * replaces the rows on each data emission. Tapping a row whose data is a Pair opens
 * DetailFormFragment with the pair's first value as "chain". Coin clicks open the coin price page.
 * The view model is started on resume and stopped on stop.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valmenix.apy.ui.module.index

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.common.base.bind.AbstractBaseBindFragment
import com.common.base.bind.LifecycleViewBindingProperty
import com.common.util.ListUtils
import com.valmenix.apy.R
import com.valmenix.apy.databinding.FragmentMinerTabBinding
import miner.MinerViewModel
import router.PageRouter

class MinerTabFragment : AbstractBaseBindFragment() {
    override val binding: FragmentMinerTabBinding by LifecycleViewBindingProperty {
        FragmentMinerTabBinding.inflate(viewBindingLayoutInflater())
    }

    private val adapter by lazy {
        MinerTabAdapter()
    }
    private val viewModel by viewModels<MinerViewModel>()

    override fun initData() {
        // The request is made before observing. LiveData still delivers the latest value when the
        // observer is added, so a fast result is not lost.
        viewModel.postProviders()
        viewModel.data.observe(viewLifecycleOwner) {
            val copyList = ListUtils.copyList(it)
            adapter.setList(copyList)
            adapter.notifyDataSetChanged()
        }
    }

    override fun initListener() {
        super.initListener()
        adapter.setOnItemClickListener { _, _, position ->
            val data = adapter.data[position].data
            // Rows whose data is not a Pair ignore taps.
            if (data is Pair<*, *>) {
                findNavController()
                    .navigate(R.id.DetailFormFragment, bundleOf("chain" to data.first))
            }
        }
        // A null coin is ignored, so PageRouter only receives non-null values.
        adapter.onCoinClick = {
            if (it != null) {
                PageRouter.openCoinPrice(this, it)
            }
        }
        adapter.setOnItemLongClickListener { adapter, view, i ->
            return@setOnItemLongClickListener false
        }
    }

    override fun initView() {
        binding.recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // This runs again on every resume, and its matching stop is in onStop rather than onPause.
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }
}
