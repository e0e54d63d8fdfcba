/*
 * Before init runs, put does nothing and getBoolean returns false, because every call goes through
 * the nullable prefs. A key that was never written also reads false.
 */
package config

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's stored flags, kept in SharedPreferences; AppInitializer gives it the context.
 */
object ConfigStore {
    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE)
    }

    fun put(key: String, value: Boolean) {
        prefs?.edit()?.putBoolean(key, value)?.apply()
    }

    fun getBoolean(key: String): Boolean = prefs?.getBoolean(key, false) ?: false
}
