package com.common.base.bind

import android.view.LayoutInflater
import s0.a_2

/**
 * Inflation happens on first property read, so read it only after the view owner exists.
 */
inline fun <F : ViewBindingLifecycleOwnerProvider, V : a_2> F.viewBinding(crossinline provider: (LayoutInflater) -> V): LifecycleViewBindingProperty<F, V> =
        LifecycleViewBindingProperty { provider(viewBindingLayoutInflater()) }
