/*
 * Fetches swap coin prices and grayscale premium figures from two Koin-injected APIs, and caches
 * the main-coin configuration that the app API returns. The premium path tries the cached
 * configuration first. It refetches the configuration only when nothing is cached or the premium
 * call returns no data. The price path always refetches the configuration on the IO dispatcher,
 * then asks for prices of its main coin list.
 */
package app.defi

import network.api.ApyApi
import network.api.SwapApi
import com.valmenix.apy.member.CoinInfo
import com.valmenix.apy.member.CoinPriceInfo
import com.valmenix.apy.member.GrayscalePremiumInfo
import com.valmenix.apy.member.PremiumInfo
import com.valmenix.apy.member.SwapMainCoinData
import com.valmenix.apy.member.SwapPremiumBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import java.util.Locale

class SwapCoinPriceRepository {

    private val swipeApi: SwapApi
    private val appApi: ApyApi

    init {
        // Both APIs are resolved from the global Koin context at construction, so Koin must
        // already be started with these named definitions.
        swipeApi = GlobalContext.get().get<SwapApi>(named("swipe_api"))
        appApi = GlobalContext.get().get<ApyApi>(named("app_api"))
    }

    /**
     * Volatile so that a configuration written by one coroutine is visible to others; each refetch
     * overwrites it, with null if the response has no data.
     */
    @Volatile
    private var mainCoinData: SwapMainCoinData? = null

    private suspend fun getGreyPremiumDataImpl(grayscalePremiumData: List<GrayscalePremiumInfo>): List<SwapPremiumBean>? {
        val response = swipeApi.getPremiumInfo("data")
        val info = response.data ?: return null
        return info.run {
            grayscalePremiumData.map {
                SwapPremiumBean(
                    token = it.token,
                    rate = premium.results[it.premiumRateKey] ?: "0",
                    price = premium.results[it.priceKey] ?: "0",
                    stockPrice = premium.results[it.stockKey] ?: "0",
                    time = premium.results["time"] ?: ""
                )
            }
        }
    }

    suspend fun getGreyPremiumData(): List<SwapPremiumBean>? {
        var info = mainCoinData
        if (info != null) {
            val data = getGreyPremiumDataImpl(info.grayscalePremiumData)
            if (data != null) {
                return data
            }
        }

        val response = appApi.getSwapMainCoins()
        // A null response clears the cache, and the method then returns null.
        mainCoinData = response.data
        info = mainCoinData ?: return null
        return getGreyPremiumDataImpl(info.grayscalePremiumData)
    }

    private suspend fun queryCoinPrice(mainCoinList: List<CoinInfo>): List<CoinPriceInfo>? {
        val body = mutableMapOf<String, String>()
        val coinNameMap = mutableMapOf<String, String>()

        mainCoinList.forEachIndexed { index, coinInfo ->
            body["keys[$index]"] = coinInfo.key
            // Keys that differ only in case collapse into one entry, and the later coin's name
            // wins.
            coinNameMap[coinInfo.key.lowercase(Locale.getDefault())] = coinInfo.name
        }
        val response = swipeApi.getKeyPrices(params = body)
        val data = response.data ?: return null

        val coinPriceInfoMap = mutableMapOf<String, CoinPriceInfo>()
        data.forEach {
            it.symbolDisplay = coinNameMap[it.k.lowercase(Locale.getDefault())]
            coinPriceInfoMap[it.k.lowercase(Locale.getDefault())] = it
        }
        // Results follow the order of the requested coins; keys are matched case-insensitively
        val endList = mutableListOf<CoinPriceInfo>()
        coinNameMap.forEach {
            // Coins absent from the response are skipped, so the result can be shorter than the
            // request.
            val info = coinPriceInfoMap[it.key.lowercase(Locale.getDefault())] ?: return@forEach
            endList.add(info)
        }
        return endList
    }

    suspend fun queryMainCoinPrice(): List<CoinPriceInfo>? = withContext(Dispatchers.IO) {
        val response = appApi.getSwapMainCoins()
        mainCoinData = response.data
        val info = mainCoinData ?: return@withContext null
        queryCoinPrice(info.mainCoinList ?: return@withContext null)
    }
}
