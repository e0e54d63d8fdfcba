package app.random.factory

object RandomFactory {

    /**
     * Builds a new ParametersHolder on every call and caches nothing.
     */
    fun create():ParametersHolder{

        return ParametersHolder()
    }

}
