/*
 * Holds paged list state as a LiveData pair of load status and list, and turns each page result
 * from a subclass's getData into a new value. Refresh results replace the list, while next-page
 * results are appended to the current list. setValue requires these calls to come from the main
 * thread.
 */
package com.common.base.ui.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.common.ui.helper.IDiffElement
import com.common.ui.helper.LoadStatus
import com.common.util.ListUtils

abstract class AbstractBaseListViewModel<T : IDiffElement> : ViewModel() {

    private val _listData = MutableLiveData<Pair<LoadStatus, MutableList<T>?>>()

    val listData: LiveData<Pair<LoadStatus, MutableList<T>?>> = _listData

    var isExitNextPage = false

    var mPage = 0

    var isLoading = false

    protected fun setData(data: Pair<LoadStatus, MutableList<T>?>) {
        _listData.setValue(data)
    }

    abstract fun getData(refresh: Boolean)

    protected fun updateData(refresh: Boolean, data: Pair<LoadStatus, MutableList<T>?>) {
        if (refresh) {
            if (data.first == LoadStatus.ERROR) {
                _listData.setValue(
                    (if (refresh) LoadStatus.ERROR_REFRESH else LoadStatus.ERROR_GO_NEXT_PAGE) to
                        data.second
                )
            } else {
                _listData.setValue(data)
            }
        } else {
            val loadStatus = data.first
            val addList = data.second
            // 追加到当前列表上（原列表就地修改）
            var mergeList = _listData.value?.second
            // A failed next page emits the list already shown again, tagged ERROR_GO_NEXT_PAGE.
            if (loadStatus == LoadStatus.ERROR) {
                _listData.setValue(
                    (if (refresh) LoadStatus.ERROR_REFRESH else LoadStatus.ERROR_GO_NEXT_PAGE) to
                        mergeList
                )
            } else {
                // Appends into the existing list instance, so 20 shown items plus a 10-item page
                // emit the same list object now holding 30. When there is no current list, the
                // result of copyList on the page becomes the list.
                mergeList?.apply {
                    addList?.let {
                        addAll(it)
                    }
                } ?: apply {
                    mergeList = ListUtils.copyList<T>(addList)
                }
                _listData.setValue(loadStatus to mergeList)
            }
        }
    }

}
