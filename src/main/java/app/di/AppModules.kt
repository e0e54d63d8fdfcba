/*
 * Builds the Koin module that wires the network layer: one shared OkHttpClient, three Retrofit
 * instances registered under the qualifiers app, swipe and news, and three API interfaces
 * registered under app_api, swipe_api and news_api. Each Retrofit definition gets the shared
 * client through get(), and each API definition looks up the Retrofit with the matching qualifier,
 * so the chain runs from client to Retrofit to API. The three Retrofits differ only in base URL
 * and use the same converter factory. The private ApiModules object holds the construction code
 * these definitions call.
 */
package app.di

import com.common.JSONFactory.MyGsonConverterFactory
import org.koin.dsl.module
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import network.api.ApyApi
import network.api.DefiInfoApi
import network.api.SwapApi
import network.http.HttpConstants
import network.interceptor.ApiInterceptor
import okhttp3.OkHttpClient
import app.identifier.IdentifierFactory
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

val appModule = module {
    single { ApiModules.createOkHttpClient() }
    // Koin tells the three Retrofit singles apart only by these qualifier strings, so the strings
    // used in the API lookups below must match them exactly.
    single(IdentifierFactory.ofValue("app")) {
        ApiModules.createAppRetrofit(
            get()
        )
    }
    single(IdentifierFactory.ofValue("swipe")) {
        ApiModules.createSwapRetrofit(
            get()
        )
    }
    single(IdentifierFactory.ofValue("news")) {
        ApiModules.createDefiRetrofit(
            get()
        )
    }

    // For example, ApyApi is built from the Retrofit registered under app; if that string changed
    // in only one place, resolving app_api would fail at runtime.
    single<ApyApi>(IdentifierFactory.ofValue("app_api")) {
        ApiModules.createApyApi(
            get(
                IdentifierFactory.ofValue(
                    "app"
                )
            )
        )
    }
    single<SwapApi>(IdentifierFactory.ofValue("swipe_api")) {
        ApiModules.createSwipeApi(
            get(
                IdentifierFactory.ofValue(
                    "swipe"
                )
            )
        )
    }
    single<DefiInfoApi>(IdentifierFactory.ofValue("news_api")) {
        ApiModules.createNewsApi(
            get(
                IdentifierFactory.ofValue(
                    "news"
                )
            )
        )
    }
}

private object ApiModules {
    fun createOkHttpClient(): OkHttpClient = buildOkHttpClient()

    fun createAppRetrofit(client: OkHttpClient): Retrofit = buildAppRetrofit(client)


    fun createSwapRetrofit(client: OkHttpClient): Retrofit = buildSwapRetrofit(client)

    fun createDefiRetrofit(client: OkHttpClient): Retrofit = buildDefiRetrofit(client)

    fun createApyApi(retrofit: Retrofit): ApyApi = buildApyApi(retrofit)

    fun createSwipeApi(retrofit: Retrofit): SwapApi = buildSwapApi(retrofit)

    fun createNewsApi(retrofit: Retrofit): DefiInfoApi = buildNewsApi(retrofit)

    private fun buildApyApi(retrofit: Retrofit): ApyApi {
        return retrofit.create(ApyApi::class.java)
    }

    private fun buildNewsApi(retrofit: Retrofit): DefiInfoApi {
        return retrofit.create(DefiInfoApi::class.java)
    }

    private fun buildOkHttpClient(): OkHttpClient {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        // Every Retrofit shares this one client, so the interceptor runs on requests to all three
        // base URLs.
        builder.addInterceptor(ApiInterceptor())
        // Connect, read and write each time out after 30 seconds, and a failed connection may be
        // retried.
        builder
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)

        //适配url多域名请求
        return RetrofitUrlManager.getInstance().with(builder).build()
    }

    private fun buildSwapApi(retrofit: Retrofit): SwapApi {
        return retrofit.create(SwapApi::class.java)
    }

    private fun buildAppRetrofit(client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(HttpConstants.getAppDomain())
            .client(client)
            .addConverterFactory(MyGsonConverterFactory.create())
            .build()
    }

    private fun buildDefiRetrofit(client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://www.defiinfo.com/")
            .client(client)
            .addConverterFactory(MyGsonConverterFactory.create())
            .build()
    }

    /**
     * This has the same shape as the app Retrofit, but its base URL comes from the swap domain in
     * HttpConstants.
     */
    private fun buildSwapRetrofit(client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(HttpConstants.getSWAPDomain())
            .client(client)
            .addConverterFactory(MyGsonConverterFactory.create())
            .build()
    }
}
