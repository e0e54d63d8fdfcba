/*
 * Holds one pool entry with fixed identity fields plus mutable earned, tip and coin values. The
 * two methods read earned in different ways: one for display and one as a raw string check.
 */
package com.valmenix.apy.member

data class CoinPoolData(
    val key: String,
    val name: String,
    val type: List<String>,
    val url: String
) {
    /**
     * Null gives "". For a map, this returns the value of the first key that matches any entry of
     * type, ignoring case, or "" if none match. For example, type ["apy"] with earned {"APY":
     * 12.5} gives "12.5". Any other value is turned into a string.
     */
    fun getEarnedDisplay(): String {
        return when (val e = earned) {
            null -> ""
            is Map<*, *> -> {
                e.forEach {
                    val k = it.key?.toString().orEmpty()
                    if (searchType(k)) {
                        return "${it.value}"
                    }
                }
                ""
            }
            else -> "$e"
        }
    }

    /**
     * Returns earned only when it is a String containing "[coin]+". Otherwise it returns null.
     */
    fun receiverStringCoinPlusEarn(): String? {
        return (earned as? String)?.takeIf { it.contains("[coin]+") }
    }

    /**
     * These three are declared in the body, so data-class equals, hashCode and copy ignore them.
     */
    var earned: Any? = null
    var tip: String? = null
    var coin: List<String>? = null
    private fun searchType(key: String): Boolean {
        return type.any { it.equals(key, true) }
    }
}
