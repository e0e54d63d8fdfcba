package app.adapter.module

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule

interface LoadMoreModuleProvider {

    /**
     * Default body builds a new BaseLoadMoreModule per call, and implementers may override it.
     */
    fun create(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return BaseLoadMoreModule(baseQuickAdapter)
    }
}
