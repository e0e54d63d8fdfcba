/*
 * Two startup hooks: one gives the API converter a Gson that drops members marked LocalField. The
 * other loads the stored flags and registers a base URL under each domain name.
 */
package startup

import android.content.Context
import annotation.LocalField
import com.common.JSONFactory.MyGsonConverterFactory
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import config.ConfigStore
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import network.http.HttpConstants

object AppInitializer {
    /**
     * The APIs' Gson leaves out the fields marked LocalField.
     */
    fun initConverterHook(context: Context) {
        MyGsonConverterFactory.setGson(GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
            // Gson applies this check in both directions, so such fields are never written into
            // request bodies or filled from responses; no whole class is skipped.
            override fun shouldSkipField(f: FieldAttributes) = f.getAnnotation(LocalField::class.java) != null

            override fun shouldSkipClass(clazz: Class<*>) = false
        }).create())
    }

    /**
     * Registers the hosts of the three APIs, with the stored standby choice, before any request;
     * SplashActivity registers apy and swap again once it has probed them.
     */
    fun initNetworkService(context: Context) {
        // This must come first, because before init every ConfigStore flag reads false and the
        // primary hosts would be registered whatever was stored.
        ConfigStore.init(context)
        RetrofitUrlManager.getInstance().putDomain("apy", HttpConstants.getAppDomain())
        RetrofitUrlManager.getInstance().putDomain("swap", HttpConstants.getSWAPDomain())
        RetrofitUrlManager.getInstance().putDomain("defiinfo", HttpConstants.getDefiInfoDomain())
    }
}
