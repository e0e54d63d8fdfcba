/*
 * Groups coin, market and pool settings into one immutable object. The Gson annotation reads the
 * JSON key "lp" into targetLp.
 */
package com.valmenix.apy.ui.config

import com.google.gson.annotations.SerializedName

data class MinerCoinConfig(
    val swap: String,
    @SerializedName("lp")
    val targetLp: List<String>,
    val coinMap: Map<String, CoinSymbol>,
    val marketList: List<Market>,
    val otherCoinList: List<String>,
    val otherDataList: List<OtherData>,
    val poolCoinList: List<String>,
    val poolDataList: List<CoinPoolData>,
    val poolDataList2: List<Any>

)
