package app.adapter.module

import com.chad.library.adapter.base.BaseQuickAdapter

interface LoadMoreModuleProvider {

    /**
     * Default body builds a new LoadMoreModule per call, and implementers may override it.
     */
    fun create(baseQuickAdapter: BaseQuickAdapter<*, *>): LoadMoreModule {
        return LoadMoreModule(baseQuickAdapter)
    }
}
