/*
 * Shows a short toast from a fragment or an activity, given either message text or a string
 * resource id.
 */
package com.common.ext

import android.app.Activity
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * Toast扩展方法
 */
fun Fragment.showToast(message: String) {
    // requireContext throws IllegalStateException if the fragment is not attached.
    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
}

fun Fragment.showToast(@StringRes id: Int) {
    Toast.makeText(requireContext(), id, Toast.LENGTH_SHORT).show()
}

fun Activity.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Activity.showToast(@StringRes id: Int) {
    Toast.makeText(this, id, Toast.LENGTH_SHORT).show()
}
