/*
 * Dialog fragment base whose onCreateView creates a new ViewBindingLifecycleOwner for each view
 * and returns the binding root. onDestroyView destroys and drops that owner, so isInit() is true
 * only between those two calls. onViewCreated stretches the dialog window to full size and runs
 * initView, initListener and initData for every view. loadInFirst runs only for the first view
 * this instance creates.
 */
package com.common.base.bind

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

abstract class AbstractBaseBindDialogFragment : DialogFragment(), ViewBindingLifecycleOwnerProvider {
    /**
     * Set once and never reset, so loadInFirst runs at most once per instance, even if the view is
     * rebuilt.
     */
    private var isLoad = false
    open var isDestroy = false
    lateinit var mContext: Context
    private var viewBindingLifecycleOwner: ViewBindingLifecycleOwner? = null

    open fun initView() {

    }

    open fun initData() {}

    open fun initListener() {}

    open fun loadInFirst(){}

    fun isInit(): Boolean {
        return viewBindingLifecycleOwner != null
    }

    protected abstract val binding: ViewBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mContext is lateinit, so reading it before onCreate throws
        // UninitializedPropertyAccessException.
        mContext = requireContext()
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBindingLifecycleOwner = ViewBindingLifecycleOwner()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setAttributes(this.attributes)
        }

        initView()
        initListener()
        initData()
        if (!isLoad) {
            isLoad = true
            loadInFirst()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        isDestroy = true
    }

    override fun onDestroyView() {
        // The owner is destroyed before it is dropped, so lifecycle-bound bindings clear their
        // cached instance. The next onCreateView then gets a new owner and a freshly inflated
        // binding.
        viewBindingLifecycleOwner?.onDestroyView()
        super.onDestroyView()
        viewBindingLifecycleOwner = null
    }

    override fun viewBindingLayoutInflater(): LayoutInflater = layoutInflater
    override fun viewBindingLifecycleOwner(): ViewBindingLifecycleOwner = viewBindingLifecycleOwner ?: error("view not create or destroy")



}
