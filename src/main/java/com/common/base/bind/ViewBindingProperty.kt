/*
 * Builds a binding delegate whose provider inflates with the receiver's inflater on first read,
 * not when the property is declared.
 */
package com.common.base.bind

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

inline fun <F : ViewBindingLifecycleOwnerProvider, V : ViewBinding> F.viewBinding(crossinline provider: (LayoutInflater) -> V): LifecycleViewBindingProperty<F, V> =
        LifecycleViewBindingProperty { provider(viewBindingLayoutInflater()) }
