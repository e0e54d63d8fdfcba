/*
 * Writes the throwable's text and its stack trace to the error log.
 */
package reporting

import android.util.Log

/**
 * Where the app reports a failure it has caught: the log.
 */
object ErrorReporter {
    fun report(throwable: Throwable) {
        Log.e("ErrorReporter", throwable.toString(), throwable)
    }
}
