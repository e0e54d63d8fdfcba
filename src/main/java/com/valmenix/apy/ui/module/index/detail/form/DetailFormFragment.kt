/*
 * Shows the farm table for one chain in a RecyclerView, with data supplied by DetailFormViewModel.
 * onCreate passes the "chain" argument to the view model. initView sets up the list, and
 * loadInFirst adds a header and footer before starting the first load. initData watches the view
 * model's load state and price-refresh signal and applies each to the adapter. onResume starts
 * auto refresh and onStop tells the view model to stop. Adapter callbacks open a confirm popup or
 * a page through PageRouter.
 */
package com.valmenix.apy.ui.module.index.detail.form

import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.base.bind.AbstractNavigationFragment
import com.common.base.bind.LifecycleViewBindingProperty
import com.common.base.ui.view.ErrorView
import com.common.ui.helper.LoadStatus
import com.lxj.xpopup.XPopup
import com.valmenix.apy.R
import app.binding.FormDetailHeadBinding
import com.valmenix.apy.databinding.FragmentDetailFormBinding
import com.valmenix.apy.member.CoinPriceInfo
import com.valmenix.apy.member.WarningInfo
import router.PageRouter
import app.table.DefiTableBuilder
import app.table.DetailFormViewModel

class DetailFormFragment : AbstractNavigationFragment() {

    private val viewModel by viewModels<DetailFormViewModel>()
    override val binding: FragmentDetailFormBinding by LifecycleViewBindingProperty {
        FragmentDetailFormBinding.inflate(viewBindingLayoutInflater())
    }

    private val adapter: DetailFormAdapter by lazy { DetailFormAdapter() }

    /**
     * Size of the last list given to the adapter. The next load compares against it to choose
     * between updating rows in place and replacing the whole list.
     */
    private var lastListSize = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing argument gives an empty chain. This must run before initView, because the
            // title bar reads the chain.
            viewModel.chain = it.getString("chain", "")
        }
    }

    private fun addHeaderAndFooter() {
        // 添加头部
        val header = FormDetailHeadBinding.inflate(LayoutInflater.from(context))
        header.titleText.text = mContext.getString(R.string.farms_list, viewModel.chain)
        adapter.addHeaderView(header.root)

        // 添加页脚
        val foot = LayoutInflater.from(context).inflate(R.layout.foot_form_detail_layout, null)
        adapter.addFooterView(foot)
    }

    /**
     * If message is non-empty, a confirm dialog is shown, and its confirm button opens link only
     * when link is non-empty. With no message, link opens at once. If both are empty, nothing
     * happens.
     */
    private fun showMessage(message: String?, link: String?) {
        val title = getString(R.string.msg_tip)
        val sure = getString(R.string.msg_sure)
        if (!message.isNullOrEmpty()) {
            XPopup.Builder(requireContext())
                .asConfirm(title, message, "", sure, { if (!link.isNullOrEmpty()) PageRouter.openUrl(this, link) }, null, true)
                .show()
        } else {
            if (!link.isNullOrEmpty()) PageRouter.openUrl(this, link)
        }
    }

    override fun initView() {
        super.initView()

        DefiTableBuilder.applyFontDefaults()

        // 设置缓存大小
        binding.recyclerView.setItemViewCacheSize(10)

        // 设置标题
        binding.titleBar.titleText.text = viewModel.chain

        // setup rv
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = this.adapter
    }

    override fun loadInFirst() {
        super.loadInFirst()
        addHeaderAndFooter()
        viewModel.loadData()
    }

    @Suppress("INVISIBLE_SETTER")
    override fun initData() {
        super.initData()
        viewModel.loadStateLive.observe(this@DetailFormFragment.viewLifecycleOwner) { state ->
            viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                state?.second?.let {
                    // In-place path: if 20 rows are shown and 20 arrive, the contents are swapped
                    // and rows are notified with the payload listOf(true). If 20 rows are shown
                    // and 21 arrive, setNewInstance replaces the list instead.
                    if (adapter.data.isNotEmpty() && lastListSize == it.size) {
                        adapter.data.clear(); adapter.data.addAll(it)
                        adapter.notifyItemRangeChanged(0, adapter.itemCount, listOf(true))
                    } else {
                        adapter.setNewInstance(it.toMutableList())
                    }
                    lastListSize = it.size
                }
                // Any status other than REFRESH shows the error-with-retry view, even when a list
                // was just delivered.
                binding.stateLayout.setState(if (state.first == LoadStatus.REFRESH) ErrorView.STATE_HIDE else ErrorView.STATE_ERROR_TRY)
            }
        }

        // 刷新表格
        viewModel.refreshSignalLive.observe(this@DetailFormFragment.viewLifecycleOwner) {
            viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                if (it) {
                    // New prices are merged into the adapter's map, overwriting existing keys. All
                    // rows are then rebound with the same payload. A false signal is ignored.
                    adapter.priceMap.putAll(viewModel.coinPrices)
                    adapter.notifyItemRangeChanged(0, adapter.itemCount, listOf(true))
                }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        binding.titleBar.backButton.setOnClickListener { findNavController().navigateUp() }
        // Retry reloads through the same loadData used for the first load.
        binding.stateLayout.setRetryListens { viewModel.loadData() }
        adapter.setOnItemClickListener { adapter, view, position ->

        }
        adapter.setOnItemLongClickListener { adapter, view, position: Int ->
            // true 表示已处理长按事件，false 表示未处理
            return@setOnItemLongClickListener false
        }
        adapter.columnItemClickListener = { message, link ->
            showMessage(message, link)
        }
        adapter.coinPriceClickListener = { coinPrice: CoinPriceInfo? ->
            coinPrice?.let { PageRouter.openCoinPrice(this, it) }
        }
        adapter.warningClickListener = { warning: WarningInfo? ->
            if (warning != null && !warning.url.isNullOrEmpty()) PageRouter.openUrl(this, warning.url)
        }
    }

    override fun backImpl() {
        findNavController().navigateUp()
    }

    override fun onResume() {
        super.onResume()
        // Auto refresh starts on every resume. The matching onStop call on the view model follows
        // on each stop.
        viewModel.startAutoRefresh()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }
}
