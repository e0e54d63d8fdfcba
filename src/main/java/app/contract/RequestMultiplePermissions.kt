/*
 * Asks the system for several runtime permissions at once and reports, for each permission,
 * whether it was granted. Before launching, getSynchronousResult answers directly when nothing is
 * asked for or everything is already granted. Otherwise the intent from createIntent is launched,
 * and parseResult turns the returned extras into a map from permission name to granted.
 */
package app.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat

class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {
    override fun createIntent(context: Context, input: Array<String>): Intent {
        return createIntent(input)
    }

    override fun getSynchronousResult(context: Context,
                                      input: Array<String>)
            : SynchronousResult<Map<String, Boolean>>? {
        // With no permissions asked for, the result is an empty map and nothing is launched.
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }
        // A single permission that is not yet granted returns null, which makes the caller launch
        // the real request.
        for (permission in input) {
            if (ContextCompat.checkSelfPermission(context,
                            permission) != PackageManager.PERMISSION_GRANTED) {
                return null
            }
        }
        return SynchronousResult(input.associateWith { true })
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled or failed request, or one with no data, gives an empty map rather than an
        // error.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()

        val permissions = intent.getStringArrayExtra(
            "androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra(
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")

        if (grantResults == null || permissions == null) return emptyMap()

        val grantState = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        // zip stops at the shorter list, so names with no matching grant result are dropped.
        return permissions.filterNotNull().zip(grantState).toMap()
    }

    companion object {
        fun createIntent(input: Array<String>)
                = Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }
}
