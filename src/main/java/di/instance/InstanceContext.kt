package di.instance

import org.koin.core.Koin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.emptyParametersHolder
import org.koin.core.scope.Scope

/**
 * The parameters factory is invoked once, during construction, and its result is kept.
 */
class InstanceContext(
        koin: Koin,
        val scope: Scope,
        private val parametersFactory: (() -> ParametersHolder)? = null
) {
    // Falls back to empty parameters when no factory is given
    val parameters: ParametersHolder = parametersFactory?.invoke() ?: emptyParametersHolder()
}
