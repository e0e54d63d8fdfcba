/*
 * Exposes an orientation drawn from two Orientation values. The private constructor makes VERTICAL
 * and HORIZONTAL the only instances, and toString returns their label.
 */
package ui.orientation

interface OrientationAware {
    val orientation: Orientation

    val isVertical: Boolean

    class Orientation private constructor(private val label: String) {

        override fun toString(): String {
            return label
        }

        companion object {
            @JvmField
            val VERTICAL = Orientation("VERTICAL")
            @JvmField
            val HORIZONTAL = Orientation("HORIZONTAL")
        }
    }
}
