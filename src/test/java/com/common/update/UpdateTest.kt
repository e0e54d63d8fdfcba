package com.common.update

import android.app.Dialog
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import com.valmenix.apy.MainActivity
import com.valmenix.apy.R
import com.valmenix.apy.ServerTest
import network.http.HttpConstants
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

private const val APK = "application/vnd.android.package-archive"

@RunWith(RobolectricTestRunner::class)
class UpdateTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val apyJson get() = File(dataDir, "update/apy.json")
    private val original by lazy { apyJson.readText() }

    @Before
    fun clearFileProviderRoots() {
        original
        // FileProvider keeps each authority's roots for good; each test has a new external cache dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun restoreData() = apyJson.writeText(original)

    private fun offer(vararg change: Pair<String, String>) =
        apyJson.writeText(change.fold(original) { s, (from, to) -> s.replace(from, to) })

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun checked() = shadowOf(app).broadcastIntents.any { it.action == UpdateVersionService.INTENT_FIND_NEW_VERSION }

    private fun dialog(): Dialog {
        waitFor("the update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    private fun installRequest(): Intent {
        val started = mutableListOf<Intent>()
        waitFor("the install request") {
            generateSequence { shadowOf(app).nextStartedActivity }.toCollection(started).any { it.type == APK }
        }
        return started.first { it.type == APK }
    }

    private val failed get() = app.getString(R.string.update_notification_down_faild_content, app.getString(R.string.app_name))

    private fun notificationText() = shadowOf(app.getSystemService(NotificationManager::class.java))
        .getNotification(0)?.extras?.getCharSequence("android.text")?.toString()

    @Test
    fun newerVersionIsDownloadedAndInstalled() {
        val activity = launch()
        val dialog = dialog()
        assertEquals("New version 1.0.1", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Faster price refresh and new DEX tables.", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        val progress = dialog.findViewById<ProgressBar>(R.id.pro_progress)
        dialog.click(R.id.tv_confirm)

        val install = installRequest()
        assertEquals(100, progress.progress)
        val file = File(install.data!!.path!!)
        assertArrayEquals(File(dataDir, "static/apk/apy-1.0.1.apk").readBytes(), file.readBytes())
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun cancelClosesTheDialogAndTheAppGoesOn() {
        val activity = launch()
        val dialog = dialog()
        dialog.click(R.id.tv_cancel)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun forcedUpdateCannotBeDismissedAndClosesTheAppBeforeInstalling() {
        offer("\"forceupdate\":0" to "\"forceupdate\":1")
        val activity = launch()
        val dialog = dialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_cancel).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.img_close).visibility)
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.click(R.id.tv_confirm)
        installRequest()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noDialogForTheSameVersionOrWithoutServer() {
        offer("1.0.1" to "1.0.0")
        launch()
        waitFor("the check to end", ::checked)
        assertNull(ShadowDialog.getLatestDialog())

        shadowOf(app).clearBroadcastIntents()
        System.setProperty(HttpConstants.SERVER_URL_SETTING, "http://127.0.0.1:1/")
        try {
            launch()
            waitFor("the second check to end", ::checked)
        } finally {
            System.setProperty(HttpConstants.SERVER_URL_SETTING, server.baseUrl())
        }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun failedDownloadNotifiesAndTappingItDownloadsAgain() {
        offer("apy-1.0.1.apk" to "apy-1.0.2.apk")
        launch()
        dialog().click(R.id.tv_confirm)
        waitFor("the failure notification") { notificationText() == failed }

        File(dataDir, "static/apk/apy-1.0.1.apk").copyTo(File(dataDir, "static/apk/apy-1.0.2.apk"))
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0).contentIntent.send()
        assertArrayEquals(File(dataDir, "static/apk/apy-1.0.2.apk").readBytes(), File(installRequest().data!!.path!!).readBytes())
    }

    @Test
    fun downloadWhoseLengthDoesNotMatchFails() {
        val unsized = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        unsized.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write(ByteArray(100)) } }
        unsized.start()
        val path = File(app.externalCacheDir, "update/unsized.apk").path
        try {
            assertFalse(Robolectric.setupService(UpdateVersionService::class.java).downloadFile("http://127.0.0.1:${unsized.address.port}/", path, true, true, true, 1))
        } finally {
            unsized.stop(0)
        }
        assertFalse(File(path).exists())
        waitFor("the failure notification") { notificationText() == failed }
    }
}
