/*
 * Stores each key's list as one comma-joined string. An empty list saves an empty string, which
 * load turns back into an empty list, not null: split gives one empty piece and the filter drops
 * it.
 */
package util

import android.content.Context

/**
 * The favourite coins of each DEX, in the order they were picked, kept in SharedPreferences.
 */
object FavoriteStorage {
    fun save(context: Context, key: String, symbols: List<String>) {
        context.getSharedPreferences("favorites", Context.MODE_PRIVATE).edit()
            .putString(key, symbols.joinToString(",")).apply()
    }

    /**
     * null when nothing was saved for this DEX.
     */
    fun load(context: Context, key: String): List<String>? =
        context.getSharedPreferences("favorites", Context.MODE_PRIVATE).getString(key, null)
            ?.split(",")?.filter { it.isNotEmpty() }
}
