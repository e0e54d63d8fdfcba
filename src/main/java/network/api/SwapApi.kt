/*
 * Declares Retrofit suspend GET calls for the swap service, each tagged with a Domain-Name header
 * of swap and returning its body wrapped in BaseResult.
 */
package network.api

import com.valmenix.apy.member.BaseResult
import com.valmenix.apy.member.CoinPriceInfo
import com.valmenix.apy.member.KLineParent
import com.valmenix.apy.member.PremiumInfo
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface SwapApi {

    /**
     * Each argument is sent as a query parameter of the same name, for example symbol and limit.
     */
    @GET("record/list/")
    @Headers("Domain-Name: swap")
    suspend fun getKLines(
        @Query("symbol") symbol: String,
        @Query("size") size: Int,
        @Query("limit") limit: Int,
        @Query("platform") platform: String
    ): BaseResult<KLineParent>

    @GET("record/currentprice")
    @Headers("Domain-Name: swap")
    suspend fun getCurrentPrices(
        @Query("platform") platform: String
    ): BaseResult<List<CoinPriceInfo>>

    /**
     * Uses the same record/platforms/ path as ApyApi.getPlatforms but with the swap header, and
     * parses the body as PremiumInfo.
     */
    @GET("record/platforms/")
    @Headers("Domain-Name: swap")
    suspend fun getPremiumInfo(
        @Query("chain") chain: String
    ): BaseResult<PremiumInfo>

    @GET("record/keyprices")
    @Headers("Domain-Name: swap")
    suspend fun getKeyPrices(
        @QueryMap params: Map<String, String>
    ): BaseResult<List<CoinPriceInfo>>
}
