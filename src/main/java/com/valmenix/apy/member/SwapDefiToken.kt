/*
 * Names a token by name and key; the two rates are mutable extras that equals and hashCode ignore.
 */
package com.valmenix.apy.member

import annotation.LocalField

data class SwapDefiToken(val name: String, val key: String) {
    @LocalField
    var depositApy: String? = null

    @LocalField
    var loanApy: String? = null

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + key.hashCode()
        return result
    }
}
