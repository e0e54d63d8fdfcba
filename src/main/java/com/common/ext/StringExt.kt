/*
 * Case conversions that use the device's default locale.
 */
package com.common.ext

import java.util.Locale

fun String.toLowerCase() = lowercase(Locale.getDefault())

fun String.toUppercase() = uppercase(Locale.getDefault())
