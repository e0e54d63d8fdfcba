/*
 * Describes a pool whose mutable earned value can be of any type and is turned into display text.
 * When earned is a map, the pool's type list is used as case-insensitive keys to pick the entry to
 * show.
 */
package com.valmenix.apy.ui.config

data class CoinPoolData(
    val key: String,
    val name: String,
    val type: List<String>,
    val url: String,
) {
    var tip: String? = null
    var coin: List<String>? = null

    var earned: Any? = null

    /**
     * Returns true when str equals any entry of type, ignoring case, and false when type is empty.
     */
    private fun searchType(str: String): Boolean {
        for (i in type) {
            if (str.equals(i,true)) return true
        }
        return false
    }

    val earnedDisplay: String get() {
        val earned = earned
        var earnedStr = ""
        when (earned) {
            is String -> {
                earnedStr = earned
            }

            // For a map, show the value of the first entry whose key matches one of the types
            is Map<*, *> -> {
                val map = earned
                // For example, with type ["APY"] and earned {"apy": 5}, the result is "5". If no
                // key matches, the result is an empty string.
                for (it in map.entries) {
                    if (searchType((it.key?.toString() ?:"" ))) {
                        return it.value.toString()
                    }
                }
            }

            else -> {
                earnedStr = earned?.toString() ?: ""
            }
        }
        return earnedStr
    }

    /**
     * Returns earned only when it is a String containing "[coin]+". Any other value gives null.
     */
    fun receiverStringCoinPlusEarn(): String? {
        val earnedText = earned as? String
        return if (earnedText?.contains("[coin]+") == true) earnedText
        else null
    }
}
