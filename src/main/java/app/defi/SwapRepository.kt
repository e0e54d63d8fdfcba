/*
 * Fetches swap market data for one DEX. A coin list and per-chain coin-top APY data are requested
 * in parallel on the IO dispatcher. The APY figures are then copied onto each listed token, and
 * the tokens are turned into a table. A separate call fetches current prices. Any failed request
 * yields null rather than throwing.
 */
package app.defi

import com.common.ext.toLowerCase
import com.valmenix.apy.member.CoinPriceInfo
import com.valmenix.apy.member.DefiLpForm
import com.valmenix.apy.member.SwapDefiToken
import com.valmenix.apy.ui.config.MinerConfig
import com.valmenix.apy.ui.config.NormalConfig
import util.PriceFormatter
import reporting.ErrorReporter
import network.api.ApyApi
import network.api.SwapApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named

class SwapRepository(dex: String) {

    private val dexName = dex

    /**
     * Both APIs are resolved from the global Koin container at construction, so these named
     * definitions must be registered before a repository is created.
     */
    private val appApi: ApyApi = GlobalContext.get().get(named("app_api"))

    private val swipeApi: SwapApi = GlobalContext.get().get(named("swipe_api"))


    /**
     * Looks up token.key in the "depositApy" and "loanApy" maps and formats the nested value of
     * the same name. A missing or non-map entry leaves that field unchanged, and a non-numeric
     * value reaches the formatter as null.
     */
    private fun fillApy(token: SwapDefiToken, json: Map<String, Any>) {
        (json["depositApy"] as? Map<*, *>)?.let { (it as Map<String, Any>)[token.key] }?.let { coinInfo ->
            if (coinInfo is Map<*, *>) {
                val depositApy = (coinInfo as Map<String, Any>)["depositApy"]
                token.depositApy = depositApy?.let { PriceFormatter.format(it.toString().toFloatOrNull()) }
            }
        }

        (json["loanApy"] as? Map<*, *>)?.let { (it as Map<String, Any>)[token.key] }?.let { coinInfo ->
            if (coinInfo is Map<*, *>) {
                val loanApy = (coinInfo as Map<String, Any>)["loanApy"]
                token.loanApy = loanApy?.let { PriceFormatter.format(it.toString().toFloatOrNull()) }
            }
        }
    }

    suspend fun getDefiCoinData(): Pair<List<String>, List<Map<String, DefiLpForm>>>? {
        return withContext(Dispatchers.IO) {
            val swap_key = NormalConfig.getSwapKey(dexName)
            val chain = MinerConfig.getChainByDex(dexName).toLowerCase()


            // Both requests run at once, and a failure in either becomes null without cancelling
            // the other.
            val getCoinList = async {
                runCatching {
                    val key = String.format("swap_%s_coin", swap_key)
                    val response = appApi.getSwapParent(key)
                    response.data?.coinList
                }.getOrElse {
                    it.printStackTrace()
                    null
                }
            }

            val getCoinTop = async {
                runCatching {
                    appApi.getCoinTop(chain).data
                }.getOrElse {
                    ErrorReporter.report(it)
                    it.printStackTrace()
                    null
                }
            }

            val tokens = getCoinList.await()
            val coinTop = getCoinTop.await()

            // Without coin-top data the tokens keep their existing APY values; without a coin list
            // the method returns null.
            if (coinTop != null) {
                tokens?.forEach { token ->
                    fillApy(token, coinTop)
                }
            }

            val table = tokens?.let { DefiTableBuilder.buildSwapTable(it) }

            return@withContext table
        }
    }

    suspend fun getSwapPrice(): List<CoinPriceInfo>? {
        return withContext(Dispatchers.IO) {
            return@withContext runCatching {
                swipeApi.getCurrentPrices(dexName.toLowerCase()).data?.map {
                    // coinName is the symbol text before the first hyphen, so "ETH-USDT" gives
                    // "ETH", and a symbol without a hyphen is kept whole.
                    it.coinName = it.symbol.split("-")[0]
                    it
                }
            }.getOrElse {
                ErrorReporter.report(it)
                it.printStackTrace()
                null
            }
        }
    }

}
