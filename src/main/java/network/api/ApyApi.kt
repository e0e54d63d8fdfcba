/*
 * Declares Retrofit suspend GET calls for the apy service, each tagged with a Domain-Name header
 * of apy and returning its body wrapped in BaseResult. Each path is relative to the base URL, and
 * Retrofit fills the Path and Query arguments into the URL.
 */
package network.api

import com.valmenix.apy.member.BaseResult
import com.valmenix.apy.member.CoinInfo
import com.valmenix.apy.member.GasResult
import com.valmenix.apy.member.SwapMainCoinData
import com.valmenix.apy.member.SwapParent
import com.valmenix.apy.ui.config.MinerCoinConfig
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface ApyApi {

    /**
     * no_cache=1 is written into the fixed path, so it goes out on every call without a parameter.
     */
    @GET("android/swap_main_coin/?no_cache=1")
    @Headers("Domain-Name: apy")
    suspend fun getSwapMainCoins(): BaseResult<SwapMainCoinData>

    @GET("android/apy_main_coin/?no_cache=1")
    @Headers("Domain-Name: apy")
    suspend fun getApyMainCoins(): BaseResult<List<CoinInfo>>

    @GET("{chain}/config/")
    @Headers("Domain-Name: apy")
    suspend fun getChainConfig(
            @Path("chain") chain: String,
            @Query("language") language: String
    ): BaseResult<MinerCoinConfig>

    @GET("record/platform/")
    @Headers("Domain-Name: apy")
    suspend fun getGasPlatform(
            @Query("chain") chain: String,
            @Query("key") key: String
    ): BaseResult<GasResult>

    @GET("record/cointop")
    @Headers("Domain-Name: apy")
    suspend fun getCoinTop(
            @Query("chain") chain: String
    ): BaseResult<Map<String, Any>>

    @GET("record/platforms/")
    @Headers("Domain-Name: apy")
    suspend fun getPlatforms(
            @Query("chain") chain: String
    ): BaseResult<Map<String, Any>>

    /**
     * getSwapParent("x") requests android/x/, and since Path encodes by default, a slash inside
     * path is escaped rather than adding a segment.
     */
    @GET("android/{path}/")
    @Headers("Domain-Name: apy")
    suspend fun getSwapParent(
            @Path("path") path: String
    ): BaseResult<SwapParent>
}
