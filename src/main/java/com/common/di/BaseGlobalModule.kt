/*
 * Registers one background HandlerThread, started once on creation, as a Koin singleton.
 */
package com.common.di

import android.os.HandlerThread
import org.koin.dsl.module

val baseGlobalModule = module {
    single { provideThreadLooper() }
}

private fun provideThreadLooper(): HandlerThread {
    return HandlerThread("loop").apply {
        start()
    }
}
