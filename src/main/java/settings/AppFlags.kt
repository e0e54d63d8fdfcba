/*
 * A plain val fixed to false, so the switch never changes at runtime.
 */
package settings

/**
 * App-wide switches. useOriginalTips keeps each pool's tip from the requested config language;
 * off, the Chinese config's tips replace them.
 */
object AppFlags {
    val useOriginalTips = false
}
