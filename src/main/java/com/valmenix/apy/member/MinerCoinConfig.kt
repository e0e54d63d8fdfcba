/*
 * Bundles coin symbols, markets, pool entries and grouped other data into one configuration value.
 */
package com.valmenix.apy.member

data class MinerCoinConfig(
    val coinMap: Map<String, CoinSymbol>,
    val marketList: List<Market>,
    val otherCoinList: List<String>,
    val otherDataList: List<OtherData>,
    val poolCoinList: List<String>,
    val poolDataList: List<CoinPoolData>,
    val poolDataList2: List<Any>
)
