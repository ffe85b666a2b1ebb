/*
 * Runs DetailApi and CKRequest against a local TwitterStubServer that starts once per class on a
 * free port, chosen by passing 0. Its base URL reaches the requests through TwitterApi's system
 * property, which is cleared again after the class. DetailApi answers through a callback, so
 * detail() polls the main looper until that callback fires.
 */
package polaris.downloader.twitter.solu0711

import android.os.Looper

import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import polaris.downloader.twitter.solu0711.api.DetailApi
import polaris.downloader.twitter.solu0711.api.TwitterApi

import twitterserver.TwitterStubServer

/** DetailApi against the stand-in web API server, with the login that TwitterManager keeps. */
@RunWith(RobolectricTestRunner::class)
class DetailApiTest {
    companion object {
        private lateinit var server: TwitterStubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = TwitterStubServer.start(0)
            System.setProperty(TwitterApi.BASE_URL_PROPERTY, server.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty(TwitterApi.BASE_URL_PROPERTY)
        }
    }

    private fun detail(id: String): DetailApi {
        var answered = false
        val api = DetailApi(RuntimeEnvironment.getApplication(), id, null) { answered = true }
        api.start()
        // Waits up to ten seconds of wall time, idling the main looper every 10 ms so the callback
        // posted to it can run.
        val end = System.currentTimeMillis() + 10_000
        while (!answered && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(answered)
        return api
    }

    @Test
    fun loggedOutAnswerNeedsLogin() {
        TwitterManager.shared.logout()
        val api = detail("1700000000000000001")
        // Logged out, the answer asks for login and carries no tweet.
        assertTrue(api.needLogin)
        assertNull(api.tweetModel)
    }

    @Test
    fun answerWithoutTheTweetsEntryNeedsLogin() {
        val api = detail("1700000000000000099")
        // No error is reported, yet this id's answer still requires login.
        assertNull(api.error)
        assertTrue(api.needLogin)
    }

    @Test
    fun formBodyEncodesItsValues() {
        val request = object : CKRequest(RuntimeEnvironment.getApplication(), null) {
            override fun requestParameters() = JSONObject().put("text", "a&b=c+d%").put("id", JSONArray().put("1&2"))
        }
        val body = Buffer().also { request.requestBody().writeTo(it) }.readUtf8()
        // Reserved characters are percent-encoded, with & as %26, = as %3D, + as %2B and % as %25;
        // the one-element array is sent as its single value.
        assertEquals("text=a%26b%3Dc%2Bd%25&id=1%262", body)
    }
}
