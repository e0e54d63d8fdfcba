/*
 * Declares Retrofit suspend GET calls for the defiinfo service, tagged with a Domain-Name header
 * of defiinfo. Each call takes its whole query string as a map, so callers choose the keys.
 */
package network.api

import com.valmenix.apy.member.BaseResult
import com.valmenix.apy.member.NewsParent
import com.valmenix.apy.member.WarningInfo
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

interface DefiInfoApi {

    @GET("list/new")
    @Headers("Domain-Name: defiinfo")
    suspend fun getNewNews(
        @QueryMap params: Map<String, String>
    ): BaseResult<NewsParent>

    @GET("list/old")
    @Headers("Domain-Name: defiinfo")
    suspend fun getOldNews(
        @QueryMap params: Map<String, String>
    ): BaseResult<NewsParent>

    /**
     * Returns a list of WarningInfo rather than a NewsParent.
     */
    @GET("remote/news")
    @Headers("Domain-Name: defiinfo")
    suspend fun getRemoteNews(
        @QueryMap params: Map<String, String>
    ): BaseResult<List<WarningInfo>>
}
