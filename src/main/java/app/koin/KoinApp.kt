/*
 * Starts Koin through KoinStarterImpl with the given declaration and returns the resulting
 * application.
 */
package app.koin

import org.koin.core.KoinApplication

/**
 * Hands the declaration to KoinStarterImpl and returns the completed application.
 */
fun startKoin(appDeclaration: (KoinApplication) -> Unit): KoinApplication {
    return KoinStarterImpl.start(appDeclaration)
}
