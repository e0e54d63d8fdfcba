/*
 * Sends a HEAD request, so no body is downloaded, and blocks while it waits, so call it off the
 * main thread. A malformed URL throws an IOException and so also yields false.
 */
package config

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object DomainChecker {
    /**
     * True when the host answers the request within 3 seconds with a success or redirect status.
     */
    fun isAvailable(url: String): Boolean = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 3000
        connection.readTimeout = 3000
        connection.requestMethod = "HEAD"
        try {
            connection.responseCode in 200..399
        } finally {
            connection.disconnect()
        }
    } catch (e: IOException) {
        false
    }
}
