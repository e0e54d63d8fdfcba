/*
 * Pairs a row type with any payload; hashCode combines both.
 */
package com.valmenix.apy.member

data class ProviderMultiInfo(val type: Int, val data: Any) {
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + data.hashCode()
        return result
    }
}
