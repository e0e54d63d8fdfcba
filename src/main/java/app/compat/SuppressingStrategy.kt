package app.compat

import support.PlatformSupport

open class SuppressingStrategy : PlatformSupport() {
    /**
     * 将异常添加为主要异常的抑制异常。
     */
    override fun suppress(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
