package polaris.downloader.twitter.solu0711

import android.os.Looper

import okhttp3.Request

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import polaris.downloader.twitter.solu0711.TweetModel.MediaModel.MediaType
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

    @Before
    fun logIn() = TwitterManager.shared.setCookie("auth_token=a1b2; twid=u%3D7; ct0=c0ffee", "c0ffee", "7")

    private fun detail(id: String): DetailApi {
        var answered = false
        val api = DetailApi(RuntimeEnvironment.getApplication(), id, null) { answered = true }
        api.start()
        val end = System.currentTimeMillis() + 10_000
        while (!answered && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(answered)
        return api
    }

    @Test
    fun readsEachKindOfMediaTweetAndTheMediaDownload() {
        val video = detail("1700000000000000001").tweetModel!!
        assertEquals("Stand-in Clips", video.username)
        val clip = video.mediaModels.single()
        assertEquals(MediaType.video, clip.type)
        assertEquals(4, clip.videoInfo.videoModels.size)
        assertTrue(clip.videoInfo.url.contains("/vid/1280x720/"))
        val photo = detail("1700000000000000002").tweetModel!!.mediaModels.single()
        assertEquals(MediaType.photo, photo.type)
        val album = detail("1700000000000000003").tweetModel!!.mediaModels
        assertEquals(listOf(MediaType.photo, MediaType.photo, MediaType.photo), album.map { it.type })
        // An animated GIF has no MediaType: the app reads the null as a GIF.
        val gif = detail("1700000000000000004").tweetModel!!.mediaModels.single()
        assertNull(gif.type)
        assertEquals("video/mp4", gif.videoInfo.videoModels.single().contentType)

        val urls = listOf(video.profilePicUrl) + (listOf(clip, photo, gif) + album).flatMap { media ->
            listOf(media.mediaUrl) + (media.videoInfo?.videoModels?.map { it.url } ?: emptyList())
        }
        val client = CKHTTPClient.getInstance().httpClient
        for (url in urls) {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                assertEquals(url, 200, response.code())
                val length = response.header("Content-Length")!!.toLong()
                assertTrue(url, length > 0)
                assertEquals(url, length, response.body()!!.bytes().size.toLong())
            }
        }
    }

    @Test
    fun textOnlyTweetIsText() {
        val api = detail("1700000000000000005")
        assertTrue(api.isText)
        assertNull(api.tweetModel)
    }

    @Test
    fun loggedOutAnswerNeedsLogin() {
        TwitterManager.shared.logout()
        val api = detail("1700000000000000001")
        assertTrue(api.needLogin)
        assertNull(api.tweetModel)
    }
}
