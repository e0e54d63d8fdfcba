/*
 * Resolves a color resource id to its color value through ContextCompat.
 */
package com.common.ext

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Context.getCompatColor(@ColorRes id: Int) = ContextCompat.getColor(this, id)
