/*
 * Starts Koin with the application context and both modules when the process starts. The converter
 * hook and network service are then initialized with the same context.
 */
package com.valmenix.apy

import android.app.Application
import com.common.di.baseGlobalModule
import app.di.appModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import startup.AppInitializer

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(applicationContext)
            modules(
                appModule,
                baseGlobalModule,
            )
        }
        AppInitializer.initConverterHook(applicationContext)

        AppInitializer.initNetworkService(applicationContext)


    }
}
