/*
 * Base for DifferAdapter lists whose items implement IDiffElement and whose rows are built from a
 * ViewBinding. Holders come from viewBinding, and the final base convert overloads pass them on as
 * typed binder holders to open overloads that subclasses fill in.
 */
package com.common.adapter

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.base.ui.helper.DifferAdapter
import com.common.ui.helper.IDiffElement

abstract class BaseSimpleDiffAdapter<T : IDiffElement, VB : ViewBinding> : DifferAdapter<T>() {
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): DifferAdapter.BaseBinderViewHolder<VB> {
        val holder = DifferAdapter.BaseBinderViewHolder<VB>(viewBinding(parent, viewType))
        return holder
    }

    protected final override fun convert(holder: BaseViewHolder, item: T) {
        // Any other holder type is skipped without binding. The cast to VB is unchecked, so it
        // relies on holders coming from onCreateDefViewHolder above.
        if (holder is DifferAdapter.BaseBinderViewHolder<*>) {
            convert(holder as DifferAdapter.BaseBinderViewHolder<VB>, item)
        }
    }

    open fun convert(holder: DifferAdapter.BaseBinderViewHolder<VB>, item: T) {
    }

    protected final override fun convert(holder: BaseViewHolder, item: T, payloads: List<Any>) {
        if (holder is DifferAdapter.BaseBinderViewHolder<*>) {
            convert(holder as DifferAdapter.BaseBinderViewHolder<VB>, item, payloads)
        }
    }

    /**
     * Empty by default, so a subclass that ignores payloads binds nothing on partial updates.
     */
    open fun convert(holder: DifferAdapter.BaseBinderViewHolder<VB>, item: T, payloads: List<Any>) {
    }

    abstract fun viewBinding(parent: ViewGroup, viewType: Int): VB
}
