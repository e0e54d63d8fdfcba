/*
 * Both helpers copy into a fresh ArrayList, so later changes on either side never reach the other.
 */
package com.common.util

object ListUtils {
    /**
     * A new mutable list holding the items, empty for null, so the caller may change it freely.
     */
    @JvmStatic
    fun <T> copyList(list: List<T>?): MutableList<T> = ArrayList(list.orEmpty())

    /**
     * Same as copyList, but typed as ArrayList; null also gives an empty list.
     */
    @JvmStatic
    fun <T> copyArrayList(list: List<T>?): ArrayList<T> = ArrayList(list.orEmpty())
}
