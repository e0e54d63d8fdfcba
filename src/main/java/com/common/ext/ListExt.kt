/*
 * Turns an untyped list into List<T> only when every element is a T.
 */
package com.common.ext

inline fun <reified T> List<*>.asSame(): List<T>? {
    val result = filterIsInstance<T>()
    // For example, listOf(1, "a").asSame<Int>() filters down to size 1, which is not 2, so it
    // returns null.
    return if (result.size == size) result else null
}

inline fun <reified T> obj2List(any: Any): List<T>?{
    return if (any is List<*>) any.asSame<T>() else null
}
