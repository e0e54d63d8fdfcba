/*
 * End-to-end tests of the update check and download against the test server. Launching
 * MainActivity checks the update data served from dataDir, and when a newer version is offered it
 * shows a dialog whose confirm button downloads the APK and asks to install it. Tests edit that
 * JSON through offer() and restore it afterwards, and they wait on Robolectric shadows (the latest
 * dialog, started activities, broadcasts and notification 0) because checking and downloading
 * finish on other threads. download() instead calls UpdateVersionService.downloadFile directly
 * against a throwaway HttpServer to try short, chunked and stalled bodies.
 */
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
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.FutureTask

/**
 * The MIME type that marks an intent as the APK install request.
 */
private const val APK = "application/vnd.android.package-archive"

@RunWith(RobolectricTestRunner::class)
class UpdateTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val apyJson get() = File(dataDir, "update/apy.json")
    /**
     * Read once per test instance, so restoreData and offer always start from the file as it was
     * before the test.
     */
    private val original by lazy { apyJson.readText() }

    @Before
    fun clearFileProviderRoots() {
        // Touching the lazy value reads the file before any test can change it.
        original
        // FileProvider keeps each authority's roots for good; each test has a new external cache dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun restoreData() = apyJson.writeText(original)

    /**
     * Each replacement is applied to the original text in turn, so calls do not build on each
     * other; offer("1.0.1" to "1.0.0") changes every occurrence of that string.
     */
    private fun offer(vararg change: Pair<String, String>) =
        apyJson.writeText(change.fold(original) { s, (from, to) -> s.replace(from, to) })

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * True once the service has broadcast INTENT_FIND_NEW_VERSION, which the tests treat as the
     * end of the check.
     */
    private fun checked() = shadowOf(app).broadcastIntents.any { it.action == UpdateVersionService.INTENT_FIND_NEW_VERSION }

    private fun dialog(): Dialog {
        waitFor("the update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    private fun installRequest(): Intent {
        val started = mutableListOf<Intent>()
        waitFor("the install request") {
            // nextStartedActivity hands out each recorded start only once and null when none are
            // left, which ends the sequence; keeping them in started stops an APK intent from an
            // earlier poll being lost.
            generateSequence { shadowOf(app).nextStartedActivity }.toCollection(started).any { it.type == APK }
        }
        return started.first { it.type == APK }
    }

    /**
     * The failure text is formatted with the app name, the same way the notification's text is.
     */
    private val failed get() = app.getString(R.string.update_notification_down_faild_content, app.getString(R.string.app_name))

    /**
     * Reads the text extra ("android.text") of notification 0, or null when none is posted.
     */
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
        // The progress bar reads 100 by the time the install request is made.
        assertEquals(100, progress.progress)
        // The intent's data path points at the downloaded file, whose bytes must match the APK the
        // server serves.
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
        // A forced update hides cancel and close, ignores back, and finishes the activity once the
        // install is requested.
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
    fun versionPartsCompareAsNumbers() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0.9"
        // As numbers, 10 > 9, so 1.0.10 is newer than the installed 1.0.9; compared as text,
        // "1.0.10" would sort before "1.0.9" and no dialog would appear.
        offer("\"1.0.1\"" to "\"1.0.10\"")
        launch()
        assertTrue(dialog().isShowing)
    }

    @Test
    fun noDialogForTheSameVersionOrWithoutServer() {
        // The offered version then matches the installed one, so the check ends without a dialog.
        offer("1.0.1" to "1.0.0")
        launch()
        waitFor("the check to end", ::checked)
        assertNull(ShadowDialog.getLatestDialog())

        shadowOf(app).clearBroadcastIntents()
        // Nothing listens on loopback port 1, so the check fails; finally puts the server URL back
        // for the tests that follow.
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
        // The download points at a file the server lacks, so it fails and a notification is
        // posted.
        offer("apy-1.0.1.apk" to "apy-1.0.2.apk")
        launch()
        dialog().click(R.id.tv_confirm)
        waitFor("the failure notification") { notificationText() == failed }

        // Once the file exists, sending the notification's content intent downloads it again, and
        // this time it succeeds.
        File(dataDir, "static/apk/apy-1.0.1.apk").copyTo(File(dataDir, "static/apk/apy-1.0.2.apk"))
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0).contentIntent.send()
        assertArrayEquals(File(dataDir, "static/apk/apy-1.0.2.apk").readBytes(), File(installRequest().data!!.path!!).readBytes())
    }

    /** The service's download from a server that answers with [answer]; it runs on its own thread, as in the app. */
    private fun download(path: String, answer: (HttpExchange) -> Unit): Boolean {
        // Port 0 lets the system pick a free port, which the URL below reads back.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { createContext("/", answer); start() }
        val service = Robolectric.setupService(UpdateVersionService::class.java)
        val download = FutureTask { service.downloadFile("http://127.0.0.1:${server.address.port}/", path, true, true, true, 1) }
        Thread(download).start()
        try {
            // The server is stopped even when waiting times out, so the port and its thread do not
            // outlive the test.
            waitFor("the download to end", download::isDone)
        } finally {
            server.stop(0)
        }
        return download.get()
    }

    @Test
    fun downloadCutShortOfItsLengthFails() {
        val path = File(app.externalCacheDir, "update/short.apk").path
        // Closing the body before its 200 bytes are written ends the connection.
        assertFalse(download(path) { it.sendResponseHeaders(200, 200); it.responseBody.use { body -> body.write(ByteArray(100)) } })
        // A failed download leaves no partial file at the target path.
        assertFalse(File(path).exists())
        waitFor("the failure notification") { notificationText() == failed }
    }

    @Test
    fun downloadWithoutLengthIsKept() {
        val path = File(app.externalCacheDir, "update/chunked.apk").path
        // A length of 0 makes the HttpServer send a chunked body, so the client never learns the
        // total size.
        assertTrue(download(path) { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write(ByteArray(100)) } })
        assertEquals(100L, File(path).length())
        val progress = shadowOf(app).broadcastIntents.filter { it.action == UpdateVersionService.INTENT_UPDATE_PROGRESS }
        // Without a known length, every progress broadcast carries 0.
        assertEquals(setOf(0), progress.map { it.getIntExtra("_pro", -1) }.toSet())
    }

    @Test
    fun stalledDownloadFails() {
        val path = File(app.externalCacheDir, "update/stalled.apk").path
        // Half of the 200 announced bytes are flushed, but the body is never closed, so the
        // download has to end on its own while the connection stays open.
        assertFalse(download(path) { it.sendResponseHeaders(200, 200); it.responseBody.write(ByteArray(100)); it.responseBody.flush() })
        waitFor("the failure notification") { notificationText() == failed }
    }
}
