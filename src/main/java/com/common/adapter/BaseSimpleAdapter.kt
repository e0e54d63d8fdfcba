/*
 * Base for BaseQuickAdapter lists whose rows are built from a ViewBinding: subclasses inflate it
 * in viewBinding, and each holder keeps that binding so item code can reach views directly.
 */
package com.common.adapter

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The layout arguments are unused because onCreateDefViewHolder builds each holder itself.
 */
abstract class BaseSimpleAdapter<T, VB : ViewBinding> : BaseQuickAdapter<T, BaseSimpleAdapter.BaseBinderViewHolder<VB>>(0, null) {
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseBinderViewHolder<VB> {
        val holder = BaseBinderViewHolder<VB>(viewBinding(parent, viewType))
        return holder
    }

    abstract fun viewBinding(parent: ViewGroup, viewType: Int): VB

    class BaseBinderViewHolder<VB : ViewBinding>(val binding: VB) : BaseViewHolder(binding.root)
}
