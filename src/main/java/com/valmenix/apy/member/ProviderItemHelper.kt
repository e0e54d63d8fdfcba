/*
 * Builds ProviderMultiInfo title rows whose data is a string resource formatted with the chain
 * name, read through the Context held by Koin, which must already be started.
 */
package com.valmenix.apy.member

import android.content.Context
import androidx.annotation.StringRes
import org.koin.core.context.GlobalContext

object ProviderItemHelper {
    @JvmStatic
    fun createTitle(type: Int, @StringRes res: Int, chain: String): ProviderMultiInfo {
        return ProviderMultiInfo(type, readTitle(res, chain))
    }

    private fun readTitle(@StringRes res: Int, chain: String): String {
        val appContext = GlobalContext.get().get<Context>()
        return appContext.getString(res, chain)
    }
}
