/*
 * Attaches a secondary throwable to a primary one as a suppressed exception.
 */
package app.compat

open class SuppressingStrategy {
    /**
     * 将异常添加为主要异常的抑制异常。
     */
    fun suppress(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
