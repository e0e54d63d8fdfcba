/*
 * Base activity that creates a new ViewBindingLifecycleOwner in onCreate and sets the binding root
 * as the content view. It then runs initView, initData and initListener, in that order, from
 * onPostCreate. On destroy it moves the owner to DESTROYED and drops it, so
 * viewBindingLifecycleOwner() throws after that.
 */
package com.common.base.bind

import android.os.Bundle
import android.view.LayoutInflater
import com.common.base.ui.PermissionsActivity
import androidx.viewbinding.ViewBinding

abstract class AbstractBaseBindActivity : PermissionsActivity(), ViewBindingLifecycleOwnerProvider {
    protected var isDestroy = false

    private var viewBindingLifecycleOwner: ViewBindingLifecycleOwner? = null


    protected abstract val binding: ViewBinding


    open fun initView() {

    }

    open fun initData() {

    }

    open fun initListener() {

    }


    override fun viewBindingLayoutInflater(): LayoutInflater = layoutInflater

    override fun viewBindingLifecycleOwner(): ViewBindingLifecycleOwner = viewBindingLifecycleOwner ?: error("view not create or destory")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before binding is read. A delegated binding gets its lifecycle from
        // viewBindingLifecycleOwner(), which throws while this field is null.
        viewBindingLifecycleOwner = ViewBindingLifecycleOwner()
        setContentView(binding.root)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        initView()
        initData()
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        isDestroy = true
        viewBindingLifecycleOwner?.onDestroyView()
        viewBindingLifecycleOwner = null
    }

}
