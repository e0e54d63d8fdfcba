/*
 * Gives every subclass one stub server per test class, running on a throwaway copy of the data
 * directory, and publishes its URL through a system property before any test builds the app. Koin
 * is stopped after each test so the next activity setup can start it again. waitFor and
 * assertShown handle timing: replies come back on real threads, and the served prices move with
 * the clock.
 */
package com.valmenix.apy

import android.os.Looper
import network.http.HttpConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import stub.StubServer
import java.io.File
import java.nio.file.Files

/**
 * Base of the tests that run the app against the replacement server: each test class gets a
 * server on a copy of stubs/data (so a test may change its data), and the app is pointed at it
 * before Robolectric creates the App. Koin, which App starts, is stopped after each test.
 */
abstract class ServerTest {
    @After
    fun stopApp() {
        // Koin's global context outlives a test; stopping it lets the next test's App start Koin
        // afresh.
        stopKoin()
    }

    /**
     * Runs the main looper until the condition holds: the app's calls to the server come back on
     * other threads, in real time.
     */
    protected fun waitFor(what: String = "", condition: () -> Boolean) {
        // The 30 s limit is wall-clock. The condition is checked before the first sleep, then
        // after every 20 ms sleep and main-looper drain.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The server's prices move each minute: the screen shows what it gave just before or just after the load. */
    protected fun <T> assertShown(before: T, after: T, shown: T) = assertEquals(if (shown == before) before else after, shown)

    companion object {
        lateinit var server: StubServer
        lateinit var dataDir: File

        @JvmStatic
        @BeforeClass
        fun startServer() {
            dataDir = Files.createTempDirectory("stub-data").toFile()
            File("stubs/data").copyRecursively(dataDir)
            server = StubServer.start(dataDir.toPath())
            System.setProperty(HttpConstants.SERVER_URL_SETTING, server.baseUrl())
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.stop()
            // Deleting the copy throws away whatever the class's tests changed in their data.
            dataDir.deleteRecursively()
        }
    }
}
