/*
 * Supplies the calling thread's ThreadLocalRandom instance as the Random that RandomBase uses.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class RandomProvider : RandomBase() {
    override fun random(): Random {
        return ThreadLocalRandom.current()
    }
}
