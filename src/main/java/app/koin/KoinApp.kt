package app.koin

import org.koin.core.KoinApplication

/**
 * Hands the declaration to the starter InstanceRegistry supplies and returns the completed
 * application.
 */
fun startKoin(appDeclaration: (KoinApplication) -> Unit): KoinApplication {
    return KoinStarterImpl.start(appDeclaration)
}
