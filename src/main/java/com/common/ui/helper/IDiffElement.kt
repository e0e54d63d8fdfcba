/*
 * Gives each element two Long codes, one to tell whether it is the same item and one to tell
 * whether its content matches. The companion helper builds such codes from strings.
 */
package com.common.ui.helper

/**
 * 内部元素的比较计算是否相同
 */
interface IDiffElement {

    /**
     * 判断两个元素是否相同，HashCode相同
     */
    fun itemOneCode(): Long

    companion object {
        fun hashCode(str: String): Long {
            var h = 0L
            if (str.isNotEmpty()) {
                val len = str.length
                for (i in 0 until len) {
                    // This is a rolling hash with base 63 over the chars, and it wraps on Long
                    // overflow. For example, "ab" gives 63*97+98 = 6209, and an empty string gives
                    // 0.
                    h = 63 * h + str[i].code
                }
            }
            return h
        }
    }

    /**
     * 判断两个元素内容是否相同
     */
    fun contentOneCode(): Long

}
