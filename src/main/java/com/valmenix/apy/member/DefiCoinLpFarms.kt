package com.valmenix.apy.member

/**
 * Only name takes part in data-class equality; all the body fields are ignored.
 */
data class DefiCoinLpFarms(
    val name: String
) {
    var time: String? = ""
    var lockMsg: String = ""
    var url: String = ""
    var coinAlias: String? = null

    var singleProfitBean: List<ProfitBean>? = null
    var multiProfitList: List<ProfitBean>? = null
    var earn: String? = null

    fun maxValue(singleFlag: Boolean): Double {
        val rates = if (singleFlag) singleProfitBean else multiProfitList

        // Gives 0.0 when the chosen list is null or empty.
        return if (rates.isNullOrEmpty()) 0.0 else rates.maxOf { it.toRate() }
    }

    fun multiMaxValue(target: String, targetList: List<String>): Double {
        // Only the pairs accepted by matchesCoin are counted, and none gives 0.0.
        val rates = multiProfitList?.filter { it.matchesCoin(target, targetList) }

        return if (rates.isNullOrEmpty()) 0.0 else rates.maxOf { it.toRate() }
    }

    // Sorted by profit rate, highest first
    fun singleToDisplay(): String? =
        singleProfitBean?.sortedBy { if (it.profitRate.isEmpty()) 0.0 else it.profitRate.toDouble() }?.reversed()
            ?.joinToString("\n\n") {
                // Each bean's coinAlias is overwritten before it is rendered. A profitRate that is
                // not empty and not numeric throws while sorting.
                it.coinAlias = coinAlias; it.toString()
            }

    // Sorted by profit rate, highest first
    fun multiToDisplayFromTarget(target: String, targetList: List<String>): String? =
        multiProfitList?.filter { it.matchesCoin(target, targetList) }
            ?.sortedBy { if (it.profitRate.isEmpty()) 0.0 else it.profitRate.toDouble() }?.reversed()
            ?.joinToString("\n\n") { it.coinAlias = coinAlias; it.toString() }

    // A pair coin is written as "first-second"; it matches when the first part is the target,
    // or the second part is the target and the first part is not in targetList
    private fun ProfitBean.matchesCoin(target: String, targetList: List<String>): Boolean {
        val coin = coin
        if (coin == null || !coin.contains("-")) {
            return false
        }
        val coinSplit = coin.split("-")
        // "A-B-C" splits into three parts and is rejected.
        if (coinSplit.size != 2) {
            return false
        }
        // With target "ETH" and targetList ["USDT"], "ETH-USDT" matches but "USDT-ETH" does not.
        return coinSplit[0].equals(target, ignoreCase = true)
                || (coinSplit[1].equals(target, ignoreCase = true) && !targetList.containsString(coinSplit[0]))
    }

    private fun List<String>.containsString(coinName: String): Boolean {
        // The match ignores case, unlike List.contains.
        this.forEach { if (it.equals(coinName, ignoreCase = true)) return true }
        return false
    }
}
