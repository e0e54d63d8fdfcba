package app.random.factory

import org.koin.core.parameter.ParametersHolder

object RandomFactory {

    /**
     * Builds a new ParametersHolder on every call and caches nothing.
     */
    fun create():ParametersHolder{

        return ParametersHolder()
    }

}
