/*
 * Connects a RecyclerView's adapter and an ErrorView to paging callbacks supplied by the caller.
 * The constructor registers the load-more and retry listeners right away. Because those listeners
 * read gotoNextPage and retryLoad only when an event fires, the callbacks can be assigned after
 * construction. Callers report failures through setErrorLoad and whether more pages exist through
 * setExitNextPage, and onDestroy clears every reference.
 */
package com.common.base.ui.helper

import androidx.recyclerview.widget.RecyclerView
import com.common.base.ui.view.ErrorView
import com.common.ui.helper.IDiffElement
import com.chad.library.adapter.base.module.LoadMoreModule as LoadMoreModuleProvider

abstract class AbstractBaseListHelper<T : IDiffElement>
    constructor(
        var mListView: RecyclerView?,
        var mErrorView: ErrorView?,
        var mAdapter: DifferAdapter<T>?
    ) {

    private var isExitNextPage = true
    /**
     * 请求下一页
     */
    var gotoNextPage: (() -> Unit)? = null
    /**
     * 重新加载，参数为当前列表是否为空
     */
    var retryLoad: ((Boolean) -> Unit)? = null

    val listView: RecyclerView?
        get() = mListView
    val adapter: DifferAdapter<T>?
        get() = mAdapter

    /**
     * A missing adapter or missing data list also counts as empty, because the comparison with
     * false is true for null.
     */
    val isEmpty: Boolean
        get() = mAdapter?.data?.isEmpty() != false

    init {
        listens()
    }

    private fun listens() {
        // Load-more is switched on only when the adapter implements the load-more module;
        // otherwise only the retry listener is registered.
        if (mAdapter is LoadMoreModuleProvider) {
            mAdapter?.loadMoreModule?.isEnableLoadMore = true
            mAdapter?.loadMoreModule?.setOnLoadMoreListener {
                gotoNextPage?.invoke()
            }
        }
        mErrorView?.setRetryListens { retryImpl() }
    }

    private fun retryImpl() {
        // 仅在错误状态(6)下重试
        if (mErrorView?.state == ErrorView.STATE_ERROR_TRY) {
            // With an empty list the error view switches to loading and the callback gets true;
            // when rows are shown, the view keeps its state and the callback gets false.
            val onReload = mAdapter?.data?.isEmpty() == true
            if (onReload) {
                mErrorView?.state = ErrorView.STATE_LOADING
            }
            retryLoad?.invoke(onReload)
        }
    }

    open fun onDestroy() {
        mAdapter = null
        mErrorView = null
        mListView = null
        gotoNextPage = null
        retryLoad = null
    }

    /**
     * 设置加载失败，显示错误页面或者加载失败
     */
    fun setErrorLoad() {
        if (mErrorView == null) {
            return
        }
        // Unlike isEmpty, a null data list takes the load-more branch here.
        if (mAdapter?.data?.isEmpty() == true) {
            mErrorView?.state = ErrorView.STATE_ERROR_TRY
        } else if (mAdapter is LoadMoreModuleProvider) {
            mAdapter?.loadMoreModule?.loadMoreComplete()
        }
    }

    fun setExitNextPage(exitNextPage: Boolean) {
        if (mAdapter is LoadMoreModuleProvider) {
            mAdapter?.loadMoreModule?.enableLoadMoreEndClick = exitNextPage
            // Passing true completes the current load so further pages can be requested; passing
            // false marks the list as ended.
            if (exitNextPage) mAdapter?.loadMoreModule?.loadMoreComplete() else mAdapter?.loadMoreModule?.loadMoreEnd()
        }
        isExitNextPage = exitNextPage
    }
}
