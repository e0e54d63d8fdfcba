/*
 * Supplies the lifecycle owner and the inflater that binding delegates need.
 */
package com.common.base.bind

import android.view.LayoutInflater

interface ViewBindingLifecycleOwnerProvider {

    fun viewBindingLifecycleOwner(): ViewBindingLifecycleOwner

    fun viewBindingLayoutInflater(): LayoutInflater

}
