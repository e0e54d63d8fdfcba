/*
 * Lifecycle owner for a binding's view. The registry is created lazily and starts at CREATED;
 * onDestroyView moves it to DESTROYED, which fires ON_DESTROY for its observers.
 */
package com.common.base.bind

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class ViewBindingLifecycleOwner : LifecycleOwner {
    private val lifecycleRegistry: LifecycleRegistry by lazy {
        LifecycleRegistry(this).apply {
            handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        }
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    fun onDestroyView() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }
}
