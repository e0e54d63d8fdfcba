/*
 * Produces nothing but an empty Koin ParametersHolder.
 */
package di.parameter

import org.koin.core.parameter.ParametersHolder

object ParametersFactory {

    /**
     * Builds a new ParametersHolder on every call and caches nothing.
     */
    fun create():ParametersHolder{

        return ParametersHolder()
    }

}
