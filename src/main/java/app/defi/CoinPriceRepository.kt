/*
 * Loads the main coin list from the app API and then asks the swap API for the prices of those
 * coins' keys. It returns the price records labelled with each coin's display name.
 * queryMainCoinPrice switches to the IO dispatcher and hands the coin list to queryCoinPrice;
 * either stage returns null when its response carries no data. Keys are matched case-insensitively
 * by lowercasing them with the default locale.
 */
package app.defi

import com.valmenix.apy.member.CoinInfo
import com.valmenix.apy.member.CoinPriceInfo
import network.api.ApyApi
import network.api.SwapApi
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named

class CoinPriceRepository {

    private val appApi: ApyApi = GlobalContext.get().get(named("app_api"))
    private val swipeApi: SwapApi = GlobalContext.get().get(named("swipe_api"))

    private suspend fun queryCoinPrice(coinInfos: List<CoinInfo>): List<CoinPriceInfo>? {
        val params = mutableMapOf<String, String>()
        val keyToName = mutableMapOf<String, String>()
        for ((index, coinInfo) in coinInfos.withIndex()) {
            // Keys go out in their original case as indexed params keys[0], keys[1] and so on,
            // while the lookup map uses the lowercased key.
            params["keys[${index}]"] = coinInfo.key
            keyToName[coinInfo.key.lowercase(Locale.getDefault())] = coinInfo.name
        }
        val response = swipeApi.getKeyPrices(params)
        val coinPriceInfos = response.data ?: return null

        val keyToCoinPriceInfo = mutableMapOf<String, CoinPriceInfo>()
        coinPriceInfos.forEach {
            it.symbolDisplay = keyToName[it.k.lowercase(Locale.getDefault())]
            keyToCoinPriceInfo[it.k.lowercase(Locale.getDefault())] = it
        }
        // Output follows keyToName's insertion order: the first position of each lowercased key,
        // holding the last name given for it. Keys the price API did not return are skipped.
        val result = mutableListOf<CoinPriceInfo>()
        keyToName.forEach { (key, _) ->
            result.add(keyToCoinPriceInfo[key.lowercase(Locale.getDefault())] ?: return@forEach)
        }
        return result
    }

    suspend fun queryMainCoinPrice(): List<CoinPriceInfo>? = withContext(Dispatchers.IO) {
        val coinInfos = appApi.getApyMainCoins().data ?: return@withContext null
        return@withContext queryCoinPrice(coinInfos)
    }
}
