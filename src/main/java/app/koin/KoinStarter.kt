/*
 * Contract for starting a Koin application and then fetching its container.
 */
package app.koin

import org.koin.core.Koin
import org.koin.core.KoinApplication

interface KoinStarter {
    fun start(appDeclaration: (KoinApplication) -> Unit): KoinApplication
    fun get(): Koin
}
