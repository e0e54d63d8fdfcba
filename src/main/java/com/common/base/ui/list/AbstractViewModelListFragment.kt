/*
 * Base fragment that wires a RecyclerView, an optional SwipeRefreshLayout and an ErrorView to a
 * paging list ViewModel through a ListViewHelper. initView builds the list and the helper.
 * initListener connects the helper's next-page and retry callbacks and pull-to-refresh to getData.
 * initData forwards each LiveData value to the helper, and loadInFirst starts the first load. The
 * helper must exist before initListener runs, because the callbacks are set through null-safe
 * calls and are otherwise skipped without notice.
 */
package com.common.base.ui.list

import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.common.base.bind.AbstractBaseBindFragment
import com.common.base.ui.helper.DifferAdapter
import com.common.base.ui.helper.ListViewHelper
import com.common.base.ui.view.ErrorView
import com.common.base.ui.view.decoration.HorizontalDividerItemDecoration
import com.common.ui.helper.IDiffElement
import com.common.ui.helper.LoadStatus
import com.common.util.ListUtils
import com.common.util.Utils

/*
*  列表公用类型，负责处理下拉刷新，上拉加载更多
*
*  @param T 数据类型
*
* */
abstract class AbstractViewModelListFragment<T : IDiffElement> : AbstractBaseBindFragment() {

    //是否自动请求数据
    open var isAutoRequest = true

    open var isNeedItemDecoration = true

    open fun provideRefresh(): SwipeRefreshLayout? {
        return null
    }

    abstract fun provideListView(): RecyclerView

    abstract fun provideErrorView(): ErrorView?

    abstract fun provideAdapter(): DifferAdapter<T>

    abstract fun provideViewModel(): AbstractBaseListViewModel<T>

    open fun getEmptyState(): Int {
        return ErrorView.STATE_EMPTY
    }

    /**
     * Hook called with each emitted list before the helper renders it; it is empty by default.
     */
    open fun interceptData(list: List<T>?) {

    }

    private var listHelper: ListViewHelper<T>? = null

    open fun provideItemDecoration(): HorizontalDividerItemDecoration {
        return HorizontalDividerItemDecoration.Builder(mContext)
            .size(Utils.dip2px(mContext, 0.5f))
            .margin(Utils.dip2px(mContext, 15f), 0)
            .color(Color.parseColor("#dedede"))
            .build()
    }

    override fun initData() {
        provideViewModel().listData.observe(viewLifecycleOwner) { data ->
            interceptData(ListUtils.copyList<T>(data?.second))
            // The ViewModel's next-page flag goes to the helper only for refresh results,
            // successful or failed; next-page results leave the helper's flag unchanged.
            if (data?.first == LoadStatus.ERROR_REFRESH || data?.first == LoadStatus.REFRESH) {
                listHelper?.setExitNextPage(provideViewModel().isExitNextPage)
            }
            listHelper?.loadComplete(data)
        }
    }

    override fun initListener() {
        listHelper?.gotoNextPage = {
            provideViewModel().getData(false)
        }

        listHelper?.retryLoad = { isRefresh ->
            retryLoad(isRefresh)
        }


        provideRefresh()?.setOnRefreshListener {
            // Sets the helper's next-page flag to true before requesting the first page again.
            listHelper?.setExitNextPage(true)
            provideViewModel().getData(true)
        }
    }


    open fun retryLoad(isRefresh: Boolean) {
        provideViewModel().getData(isRefresh)

    }

    override fun initView() {
        super.initView()
        provideErrorView()?.setState(ErrorView.STATE_HIDE)
        provideListView().apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = provideAdapter()
            if (isNeedItemDecoration) {
                addItemDecoration(provideItemDecoration())
            }
        }

        listHelper =
            ListViewHelper(viewLifecycleOwner, provideListView(), provideErrorView(), provideAdapter(), getEmptyState())
        listHelper?.refreshLayout = provideRefresh()
    }

    override fun loadInFirst() {
        if (isAutoRequest) {
            // Shows the loading state, then requests the first page; with isAutoRequest false,
            // nothing loads until getData is called elsewhere.
            provideErrorView()?.setState(ErrorView.STATE_LOADING)
            provideViewModel().getData(true)
        }
    }

    override fun onDestroyView() {
        // Clears what is held through the view: the refresh listener, the adapter and the helper,
        // which is set to null so later helper calls do nothing.
        provideRefresh()?.run {
            setOnRefreshListener(null)
        }
        provideListView().adapter = null
        listHelper?.onDestroy()
        listHelper = null
        super.onDestroyView()
    }

}
