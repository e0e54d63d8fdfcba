/*
 * Inflates ViewBindings through the generated inflate function passed in as creator, using the
 * layoutInflater of a ViewGroup, Activity or Fragment.
 */
package com.common.base

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * ViewBinding对象工厂,创建ViewBinding实例
 */
object ViewBindingFactory {
    @JvmStatic
    inline fun <reified VB : ViewBinding> ViewGroup.createViewBinding(creator: (LayoutInflater, ViewGroup, Boolean) -> VB): VB {
        val inflater = LayoutInflater.from(context)
        // Passing false leaves the view unattached; the group only supplies layout parameters.
        return creator(inflater, this, false)
    }
    /**
     * A distinct JVM name keeps this from clashing with the extension's identical compiled
     * signature.
     */
    @JvmName("createViewBindingIn")
    inline fun <reified VB : ViewBinding> createViewBinding(parent: ViewGroup, creator: (LayoutInflater, ViewGroup, Boolean) -> VB): VB =
        parent.createViewBinding(creator)
    @JvmStatic
    inline fun <reified VB : ViewBinding> Activity.createViewBinding(creator: (LayoutInflater) -> VB): VB {
        return creator(layoutInflater)
    }
    @JvmStatic
    inline fun <reified VB : ViewBinding> Fragment.createViewBinding(creator: (LayoutInflater) -> VB): VB {
        return creator(layoutInflater)
    }
}
