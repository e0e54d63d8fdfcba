/*
 * Turns each paged-load result, a status paired with an optional item list, into updates of a
 * RecyclerView adapter, an optional error/empty view and an optional swipe-refresh indicator.
 * Callers pass each result to loadComplete, which handles it in a coroutine on the lifecycle
 * owner's scope and then stops the refresh spinner. Refresh results replace the adapter data,
 * while load-more and load-end results append to it. Error results show a retry state only when
 * the list has no rows. The caller sets refreshLayout, and onDestroy clears it.
 */
package com.common.base.ui.helper

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.launch
import com.chad.library.adapter.base.module.LoadMoreModule
import com.common.base.ui.view.ErrorView
import com.common.ui.helper.IDiffElement
import com.common.ui.helper.LoadStatus

/**
 * 其他其他基于列表类的操作框架
 */
class ListViewHelper<T : IDiffElement>(
    private val lifecycleOwner: LifecycleOwner, listView: RecyclerView,
    errorView: ErrorView?, adapter: DifferAdapter<T>?,
    private val emptyState: Int = ErrorView.STATE_EMPTY
) : AbstractBaseListHelper<T>(listView, errorView, adapter) {
    private var emptyMsg: String = ""

    /**
     * Set by the caller; loadComplete turns its spinner off after every result, and onDestroy
     * drops the reference.
     */
    var refreshLayout: SwipeRefreshLayout? = null
    private suspend fun loadCompleteImpl(result: Pair<LoadStatus, MutableList<T>?>) {
        when (result.first) {
            LoadStatus.NONE -> {
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
                mErrorView?.setState(ErrorView.STATE_HIDE)
            }
            LoadStatus.LOADING -> {
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
                mErrorView?.setState(ErrorView.STATE_LOADING)
            }
            LoadStatus.REFRESH, LoadStatus.LOAD_MORE -> {
                // A refresh with a null or empty list shows emptyState and submits null with
                // isRefresh true; otherwise the list replaces the current data and the error view
                // is hidden.
                if (result.first == LoadStatus.REFRESH) {
                    val list = result.second
                    if (list.isNullOrEmpty()) {
                        mErrorView?.setState(emptyState)
                        if (!TextUtils.isEmpty(emptyMsg)){
                            mErrorView?.setMsg(emptyMsg)
                        }
                        mAdapter?.submitData(null, true)
                    } else {
                        mAdapter?.submitData(list, isRefresh = true)
                        mErrorView?.setState(ErrorView.STATE_HIDE)
                    }
                } else {
                    // The load-more footer is completed only for adapters implementing
                    // LoadMoreModule; a null page leaves the data unchanged but still hides the
                    // error view.
                    if (mAdapter is LoadMoreModule) {
                        mAdapter?.loadMoreModule?.loadMoreComplete()
                    }
                    mErrorView?.setState(ErrorView.STATE_HIDE)
                    val list = result.second
                    if (list != null) {
                        mAdapter?.submitData(list, false)
                    }
                }
            }
            LoadStatus.LOAD_END -> {
                val list = result.second
                if (list != null) {
                    mAdapter?.submitData(list, false)
                }
                // The empty state appears only when the final page was empty and the adapter holds
                // no rows at all, for example a first page that comes back empty with LOAD_END;
                // rows from earlier pages keep the list visible.
                if (list.isNullOrEmpty()) {
                    val adapter = mAdapter
                    val data = adapter?.data
                    if (adapter != null && data != null) {
                        if (data.isEmpty()) {
                            mErrorView?.setState(emptyState)
                            if (!TextUtils.isEmpty(emptyMsg)){
                                mErrorView?.setMsg(emptyMsg)
                            }
                        }
                    }
                } else {
                    mErrorView?.setState(ErrorView.STATE_HIDE)
                }
                // Every LOAD_END, empty or not, marks that no next page exists and shows the
                // load-more end footer.
                setExitNextPage(false)
                if (mAdapter is LoadMoreModule) {
                    mAdapter?.loadMoreModule?.loadMoreEnd()
                }
            }
            // A failed refresh shows retry only over an empty list; existing rows stay on screen
            // and the footer is left as it is.
            LoadStatus.ERROR_REFRESH -> {
                if (mAdapter?.data?.isEmpty() == true) {
                    mErrorView?.setState(ErrorView.STATE_ERROR_TRY)
                }
            }
            LoadStatus.ERROR, LoadStatus.ERROR_GO_NEXT_PAGE -> {
                // With rows present, the failure is shown on the load-more footer instead of
                // replacing the list.
                if (mAdapter?.data?.isEmpty() == true) {
                    mErrorView?.setState(ErrorView.STATE_ERROR_TRY)
                } else {
                    if (mAdapter is LoadMoreModule) {
                        mAdapter?.loadMoreModule?.loadMoreFail()
                    }
                }
            }
            else -> Unit
        }
    }

    /**
     * The work runs in lifecycleScope, so it is cancelled along with the owner, and the spinner is
     * reset only after loadCompleteImpl returns.
     */
    fun loadComplete(result: Pair<LoadStatus, MutableList<T>?>) {
        lifecycleOwner.lifecycleScope.launch {
            loadCompleteImpl(result)
            refreshLayout?.isRefreshing=false
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        refreshLayout = null
    }
}
