/*
 * Keeps one cached instance per factory. Create builds it on the first call under a lock and
 * returns the cached value after that. Close hands the value to onClose and clears it, so the next
 * create builds a new one.
 */
package di.instance

import org.koin.core.Koin
import org.koin.core.definition.BeanDefinition
import org.koin.mp.KoinPlatformTools

class SingleInstance<T>(
        koin: Koin,
        beanDefinition: BeanDefinition<T>
) : InstanceFactory<T>(koin, beanDefinition) {

    private var instance: T? = null

    override fun create(context: InstanceContext): T {
        // Creates the instance at most once, under a lock on this factory
        KoinPlatformTools.synchronized(this) {
            if (!hasInstance()) {
                instance = createInstance(context)
            }
        }
        // Throws if the built value was null, which also leaves hasInstance false.
        return instance ?: throw IllegalStateException("Single instance created couldn't return value")
    }

    fun hasInstance() = instance != null

    override fun createInstance(context: InstanceContext): T = instance ?: super.createInstance(context)

    override fun close() {
        beanDefinition.callbacks.onClose?.invoke(instance)
        instance = null
    }
}
