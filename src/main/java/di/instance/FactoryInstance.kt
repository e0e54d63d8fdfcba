/*
 * Builds a new instance from the bean definition on every create call, and close passes null to
 * the definition's onClose callback.
 */
package di.instance

import org.koin.core.Koin
import org.koin.core.definition.BeanDefinition

class FactoryInstance<T>(
    koin: Koin,
    beanDefinition: BeanDefinition<T>
) : InstanceFactory<T>(koin, beanDefinition) {

    override fun create(context: InstanceContext): T = createInstance(context)

    override fun close() {
        beanDefinition.callbacks.onClose?.invoke(null)
    }
}
