package com.valmenix.apy.member

import android.content.Context
import androidx.annotation.StringRes
import app.koin.b_2

object ProviderItemHelper {
    @JvmStatic
    fun createTitle(type: Int, @StringRes res: Int, chain: String): ProviderMultiInfo {
        return ProviderMultiInfo(type, readTitle(res, chain))
    }

    /**
     * The Context comes from the Koin container, and chain fills the first format argument of res.
     */
    private fun readTitle(@StringRes res: Int, chain: String): String {
        val koin = b_2.b.get().f().j()
        val appContext = koin.i(Context::class, null, null) as Context
        return appContext.getString(res, chain)
    }
}
