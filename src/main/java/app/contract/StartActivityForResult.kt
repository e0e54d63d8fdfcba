package app.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

/**
 * An {@link ActivityResultContract} that handles just the resultCode and
 * optional {@link Intent} result returned from an Activity regardless of any
 * other arguments passed in the {@link Intent}.
 */
class StartActivityForResult : ActivityResultContract<Intent, ActivityResult>() {

    /**
     * The result code is passed through as is, so callers check RESULT_OK themselves.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }

    override fun createIntent(context: Context, input: Intent): Intent {
        // The caller's intent is launched unchanged.
        return input
    }

    companion object
}
