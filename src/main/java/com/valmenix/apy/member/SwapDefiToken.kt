package com.valmenix.apy.member

import exclusion.Excluded

data class SwapDefiToken(val name: String, val key: String) {
    @Excluded
    var depositApy: String? = null

    @Excluded
    var loanApy: String? = null

    /**
     * Only name and key count for equality; the APY fields are ignored.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + key.hashCode()
        return result
    }
}
