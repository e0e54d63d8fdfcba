package app.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseItemProvider<T> {

    /**
     * NONE gives no locking, so use these lists from one thread. They are created on first access.
     */
    private val expandedIds = lazy(LazyThreadSafetyMode.NONE) { arrayListOf<Int>() }

    private val selectedIds = lazy(LazyThreadSafetyMode.NONE) { arrayListOf<Int>() }

    /**
     * Returns the live list, so callers change this state directly.
     */
    fun getExpandedIds(): ArrayList<Int> = expandedIds.value

    fun getSelectedIds(): ArrayList<Int> = selectedIds.value


    /**
     * item has been attached the window
     */
    open fun onViewAttached(holder: BaseViewHolder) {}

    /**
     * item has been detached the window
     */
    open fun onViewDetached(holder: BaseViewHolder) {}

    open fun convertPayload(helper: BaseViewHolder, item: T, payloads: List<Any>) {}

    open fun onItemClick(helper: BaseViewHolder, view: View, item: T, position: Int) {}

    /**
     * long click event of item in position
     */
    open fun onItemLongClick(helper: BaseViewHolder, view: View, item: T, position: Int): Boolean = false

    open fun onChildClick(helper: BaseViewHolder, view: View, item: T, position: Int) {}

    /**
     * long click event of child-item view in position
     */
    open fun onChildLongClick(helper: BaseViewHolder, view: View, item: T, position: Int): Boolean = false

}
