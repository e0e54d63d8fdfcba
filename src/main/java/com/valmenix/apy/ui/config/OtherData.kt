/*
 * Pairs a list of CoinPoolData with a name. The companion holds three tag labels, each in
 * simplified and traditional Chinese.
 */
package com.valmenix.apy.ui.config

data class OtherData(val list: List<CoinPoolData>, val name: String) {

    companion object {
        const val TAG_SINGLE_TOKEN = "二池单币"
        const val TAG_MULTI_TOKEN = "二池多币"
        const val TAG_STABLE = "稳定币LP"

        const val TAG_SINGLE_TOKEN2 = "二池單幣"
        const val TAG_MULTI_TOKEN2 = "二池多幣"
        const val TAG_STABLE2 = "穩定幣LP"
    }
}
