/*
 * Fetches and caches gas prices for one chain, chosen by the chain string passed in. getChainFlags
 * decides whether getGasGwei calls the API at all, and whether a failed call falls back to fixed
 * prices. Each non-null result is stored in gasInfo. fuelOptions then reads that cache, so it
 * shows null prices until a fetch has succeeded.
 */
package app.defi

import android.content.Context
import network.api.ApyApi
import com.common.ext.toLowerCase
import com.valmenix.apy.R
import com.valmenix.apy.member.Gas
import com.valmenix.apy.member.GasInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named

class GasPriceRepository(private val chain: String) {

    private val appApi: ApyApi

    private var gasInfo: GasInfo? = null

    init {
        appApi = GlobalContext.get().get(named("app_api"))
    }

    /**
     * The chain string is used as given, so "BSC" gives the key "BSC_gwei".
     */
    private fun getGweiKey(): String {
        return "${chain}_gwei"
    }

    /**
     * Fixed prices are used only when the second flag of getChainFlags is true, and only after the
     * API call has thrown.
     */
    private fun mockGasInfo(useMock: Boolean): GasInfo? {
        return if (useMock) {
            GasInfo(Gas("10"), Gas("5"), Gas("6"))
        } else {
            null
        }
    }

    /**
     * Rebuilt on every read, with the Context taken from Koin. The entries always come in the
     * order fast, standard, slow.
     */
    val fuelOptions: List<Pair<String, Gas?>> get() {
        val ctx = GlobalContext.get().get<Context>()
        val fastTitle = ctx.getString(R.string.FuelFastTitle)
        val fastGas = gasInfo?.fast
        val standardTitle = ctx.getString(R.string.FuelStandardTitle)
        val standardGas = gasInfo?.standard
        val slowTitle = ctx.getString(R.string.FuelSlowTitle)
        val slowGas = gasInfo?.slow
        return listOf(
            fastTitle to fastGas,
            standardTitle to standardGas,
            slowTitle to slowGas
        )
    }

    /**
     * For chains whose first flag is false this returns null without any network call.
     */
    suspend fun getGasGwei(): GasInfo? {
        val (hasGas, mockConfirm) = getChainFlags()
        if (!hasGas) return null
        return withContext(Dispatchers.IO) {
            val obj = try {
                val gasConfirmInfo = appApi.getGasPlatform("data", getGweiKey())
                gasConfirmInfo.data?.results
            } catch (e: Throwable) {
                e.printStackTrace()
                mockGasInfo(mockConfirm)
            }
            // Only a non-null result replaces the cached gasInfo, so a null result leaves the
            // earlier prices in fuelOptions.
            obj?.apply { gasInfo = this }
        }
    }

    /**
     * First: whether gas prices are requested for the chain.
     * Second: whether fixed default prices are used when the request fails.
     */
    fun getChainFlags(): Pair<Boolean, Boolean> {
        // The chain and each label pass through the same toLowerCase, so names that differ only in
        // case take the same branch. Unlisted chains get false to false.
        return when (chain.toLowerCase()) {
            "ETH".toLowerCase() -> true to false
            "BSC".toLowerCase() -> true to true
            "Polygon".toLowerCase() -> false to false
            "Heco".toLowerCase() -> true to true
            "OEC".toLowerCase() -> false to false
            else -> false to false
        }
    }

}
