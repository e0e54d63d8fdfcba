/*
 * Process-wide holder that starts one Koin application and hands out its container. start must run
 * before get, and a second call to start throws KoinAppAlreadyStartedException.
 */
package app.koin

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.error.KoinAppAlreadyStartedException

object KoinStarterImpl : KoinStarter {
    private var koinApp: Koin? = null

    private  fun storeApplication(koinApplication: KoinApplication) {
        if (koinApp != null) throw KoinAppAlreadyStartedException("A Koin Application has already been started")
        koinApp = koinApplication.koin
    }

    @Synchronized
    override  fun start(appDeclaration: (KoinApplication) -> Unit): KoinApplication {
        val koinApplication = KoinApplication.init()
        // Storing first means a repeated start fails before the declaration lambda runs or any
        // eager instances are created.
        storeApplication(koinApplication)
        appDeclaration.invoke(koinApplication)
        koinApplication.createEagerInstances()
        return koinApplication
    }

    override fun get(): Koin {
        return koinApp?: throw IllegalStateException("KoinApplication has not been started")
    }
}
