package com.common.base.bind

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

/**
 * Lazily caches one binding per view lifecycle and forgets it when that lifecycle reaches
 * DESTROYED.
 */
class LifecycleViewBindingProperty<in P : ViewBindingLifecycleOwnerProvider, out V : ViewBinding>(private val provider: () -> V) {
    private var binding: V? = null

    fun clear() {
        binding = null
    }

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: P, property: KProperty<*>): V {
        // Lock-free fast path; the synchronized re-check makes concurrent first reads build the
        // binding only once.
        binding?.let { return it }
        return synchronized(this) {
            binding ?: run {
                // Throws when the host has no live owner, so reading before view creation or after
                // destruction fails.
                val lifecycle = thisRef.viewBindingLifecycleOwner().lifecycle
                val view = provider()
                // After destruction every read calls provider again and returns a fresh, uncached
                // binding.
                if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    // Do not attach a ClearOnDestroyObserver - Lifecycle only remains DESTROYED. Do not remember the binding.
                } else {
                    if (Looper.getMainLooper() === Looper.myLooper()) {
                        lifecycle.addObserver(ClearOnDestroyObserver(this))
                    } else {
                        // Off the main looper: register the observer through the coroutine dispatcher instead,
                        // without waiting for it: a read on the main thread may be waiting for this lock
                        MainScope().launch {
                            lifecycle.addObserver(ClearOnDestroyObserver(this@LifecycleViewBindingProperty))
                        }
                    }
                    this@LifecycleViewBindingProperty.binding = view
                }
                view
            }
        }
    }

    private class ClearOnDestroyObserver(private val property: LifecycleViewBindingProperty<*, *>) : LifecycleEventObserver {

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                property.clear()
            }
        }
    }
}
