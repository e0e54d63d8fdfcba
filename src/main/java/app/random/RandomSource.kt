/*
 * Abstract integer source whose companion, RandomDefault, is itself a RandomSource that forwards
 * nextInt to one instance obtained from RandomProvider when the companion initializes.
 */
package app.random

import app.platform.RandomProvider
import java.io.Serializable

abstract class RandomSource {

    abstract fun nextInt(): Int

    companion object RandomDefault : RandomSource(), Serializable {
        private val shared: RandomSource = RandomProvider.instance.provide()

        override fun nextInt(): Int {
            return shared.nextInt()
        }
    }

}
