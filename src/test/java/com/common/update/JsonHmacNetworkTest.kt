/*
 * Tests for JSON conversion through JsonUtils, HMAC-SHA1 signing in Base64, and active-network and
 * WAP detection with NetworkDetector.
 */
package com.common.update

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.common.util.JsonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.valmenix.apy.ServerTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class JsonHmacNetworkTest : ServerTest() {
    /**
     * A data class, so equality after a round trip compares the fields.
     */
    data class Coin(val name: String, val price: Double)

    @Test
    fun jsonRoundTripsAndGivesNullOnBadInput() {
        val json = JsonUtils.toJson(Coin("eth", 2.5))
        assertEquals(Coin("eth", 2.5), JsonUtils.toClass(json, Coin::class.java))
        assertEquals(listOf(Coin("eth", 2.5)), JsonUtils.toList(JsonUtils.toJson(listOf(Coin("eth", 2.5))), Coin::class.java))
        /**
         * Malformed JSON has to give null instead of throwing.
         */
        assertNull(JsonUtils.toClass("{not json", Coin::class.java))
    }

    @Test
    fun hmacSignsWithSha1InBase64() {
        // The expected value is a fixed Base64 string for this message and key, compared as it
        // stands.
        assertEquals("3nybhbi3iqa8ino29wqQcBydtNk=", HMACUtils.hmacSHA1("The quick brown fox jumps over the lazy dog", "key"))
    }

    @Test
    fun networkDetectorSeesTheActiveNetworkAndWap() {
        val context = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // A connected mobile network whose extra info is what the WAP check reads.
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)
        info.setExtraInfo("CMWAP")
        connectivity.setActiveNetworkInfo(info)
        // && calls detect first, so isWap is read after detect has seen the new extra info.
        assertTrue(NetworkDetector.detect(context) && NetworkDetector.isWap)
        info.setExtraInfo("internet")
        assertTrue(NetworkDetector.detect(context) && !NetworkDetector.isWap)
        connectivity.setActiveNetworkInfo(null)
        // With no active network, detect reports false.
        assertFalse(NetworkDetector.detect(context))
    }
}
