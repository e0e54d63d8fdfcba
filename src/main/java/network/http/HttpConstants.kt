/*
 * Each getter reads the property and ConfigStore again on every call, so nothing is cached and a
 * changed flag counts from the next call. An empty property counts as unset.
 */
package network.http

import config.ConfigStore

/**
 * The app's hosts, each a base URL ending in "/". The setting apy.server.url (a system property,
 * such as http://127.0.0.1:8080/) points all of them at that one server; without it the primary or
 * standby host is used, as the flags that SplashActivity stores choose.
 */
object HttpConstants {
    const val SERVER_URL_SETTING = "apy.server.url"

    private fun serverUrl(): String? = System.getProperty(SERVER_URL_SETTING)?.ifEmpty { null }

    /**
     * The property's value is used as it is, so it must end in "/" for paths such as
     * static/coin/eth.png to join onto it.
     */
    fun getAppDomain(): String = serverUrl()
        ?: if (ConfigStore.getBoolean("enable_standby_domain")) "https://standby.example/" else "https://primary.example/"

    fun getSWAPDomain(): String = serverUrl()
        ?: if (ConfigStore.getBoolean("enable_standby_swap_domain")) "https://swap-standby.example/" else "https://swap-primary.example/"

    fun getDefiInfoDomain(): String = serverUrl() ?: "https://www.defiinfo.com/"

    fun getHostUrl(): String = getAppDomain()

    /**
     * A coin icon's URL, with one %s for the lower-case symbol.
     */
    fun imageUrlFormat(): String = getAppDomain() + "static/coin/%s.png"
}
