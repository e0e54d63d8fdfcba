/*
 * Fragment base that ties a ViewBindingLifecycleOwner to each view: onCreateView creates one and
 * returns binding.root, and onDestroyView destroys and drops it. Because of this, every new view
 * gets a fresh binding. onViewCreated runs initView, initListener and initData only while that
 * owner exists. It then runs loadInFirst once per attachment, because onDetach clears isLoad.
 */
package com.common.base.bind

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class AbstractBaseBindFragment : Fragment(), ViewBindingLifecycleOwnerProvider {
    /**
     * Example: attach, show the view, then rebuild the view after a back-stack return, and
     * loadInFirst runs once. Detach and attach again, and it runs a second time.
     */
    private var isLoad = false
    open var isDestroy = false
    lateinit var mContext: Context

    open fun initView() {

    }

    open fun initData() {}

    open fun initListener() {

    }

    open fun loadInFirst() {
    }


    private var viewBindingLifecycleOwner: ViewBindingLifecycleOwner? = null

    fun isInit(): Boolean {
        return viewBindingLifecycleOwner != null
    }

    protected abstract val binding: ViewBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = requireContext()
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This must be set before binding is read. A delegated binding takes its lifecycle from
        // viewBindingLifecycleOwner(), which throws while this field is null.
        viewBindingLifecycleOwner = ViewBindingLifecycleOwner()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isInit()) {
            initView()
            initListener()
            initData()
        } else {
            Log.e("WARING", "tree view is view not create or destroy")
        }


        if (!isLoad) {
            isLoad = true
            loadInFirst()
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        isDestroy = true
    }

    override fun onDetach() {
        super.onDetach()
        isLoad = false
    }

    override fun onDestroyView() {
        // This fires ON_DESTROY on the owner, so a ClearOnDestroyObserver drops the cached binding
        // before the owner is nulled.
        viewBindingLifecycleOwner?.onDestroyView()
        super.onDestroyView()
        viewBindingLifecycleOwner = null
    }

    override fun viewBindingLayoutInflater(): LayoutInflater = layoutInflater

    override fun viewBindingLifecycleOwner(): ViewBindingLifecycleOwner = viewBindingLifecycleOwner ?: error("view not create or destroy")


}
