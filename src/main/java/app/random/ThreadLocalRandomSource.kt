/*
 * Random source whose current() returns the Random held in its RandomThreadLocal, asserting it is
 * non-null.
 */
package app.random

import java.util.Random

internal class ThreadLocalRandomSource : RandomBase() {

    private val threadLocal: RandomThreadLocal = RandomThreadLocal()

    override fun current(): Random = threadLocal.get()!!

}
