package app.koin

import core.KoinApplication
import platform.InstanceRegistry

/**
 * Hands the declaration to the starter InstanceRegistry supplies and returns the completed
 * application.
 */
fun startKoin(appDeclaration: (KoinApplication) -> Unit): KoinApplication {
    return InstanceRegistry.defaultStarter().start(appDeclaration)
}
