/*
 * Pairs a pool with its yield entries; a null profitList adds 0 to the hash.
 */
package com.valmenix.apy.member

import com.valmenix.apy.ui.config.CoinPoolData

data class StableInfo(val coinInfo: CoinPoolData, var profitList: List<ProfitBean>?) {
    override fun hashCode(): Int {
        var result = coinInfo.hashCode()
        result = 31 * result + (profitList?.hashCode() ?: 0)
        return result
    }
}
