/*
 * Drives tweet links through MainActivity under Robolectric, against a local server started by
 * TwitterStubServer. It then checks the dialogs shown, the files written to the download folder,
 * the Room row for the post and the toasts. setUp points TwitterApi at that server through a
 * system property and logs in with a cookie, and tearDown undoes both so later tests in the same
 * JVM start clean. Downloads finish on background threads, so most tests poll with waitFor, which
 * idles the main looper until a condition holds. The post helper opens the Room database lazily,
 * and tearDown closes it.
 */
package polaris.downloader.twitter.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import polaris.downloader.fivestar.FamilyLinkRule
import polaris.downloader.twitter.App
import polaris.downloader.twitter.database.PostDatabase
import polaris.downloader.twitter.database.PostEntity
import polaris.downloader.twitter.extractor.Twitter
import polaris.downloader.twitter.solu0711.TweetModel
import polaris.downloader.twitter.solu0711.TwitterManager
import polaris.downloader.twitter.solu0711.api.TwitterApi
import polaris.downloader.twitter.ui.activity.MainActivity
import polaris.downloader.twitter.ui.dialog.SingleSniffDownloadDialog
import polaris.downloader.twitter.ui.dialog.SniffDownloadDialog
import polaris.downloader.twitter.ui.fragment.DownloadFragment
import polaris.downloader.twitter.ui.model.Post
import polaris.downloader.twitter.ui.model.VideoStream
import polaris.downloader.twitter.ui.presenter.HomePresenter
import polaris.downloader.twitter.util.Base64Utils
import polaris.downloader.twitter.util.PathResolver
import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R
import twitterserver.TwitterStubServer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * A tweet link shared into the app, against the stand-in Twitter server: the quality list or the
 * download sheet, the files in the download folder, the post in Room, and each error's message.
 */
@RunWith(RobolectricTestRunner::class)
class HomeDownloadTest {
    private lateinit var server: TwitterStubServer
    private val app get() = App.instance

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, so baseUrl() is only known after start and is
        // read on the next line.
        server = TwitterStubServer.start(0)
        System.setProperty(TwitterApi.BASE_URL_PROPERTY, server.baseUrl())
        // The second argument repeats the ct0 value from the cookie string; tearDown logs out
        // again.
        TwitterManager.shared.setCookie("auth_token=a1; ct0=c1", "c1", "1")
        // Past the first hour of the install, files go into the download folder (not MediaStore).
        app.userPreferences.firstTime = 1L
        // okdownload checks the free space of the disk, which Robolectric reports as none.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000)
        // The default download folder is fixed for the whole JVM: empty it of earlier tests' files.
        File(downloadDir()).listFiles()?.forEach { it.delete() }
    }

    @After
    fun tearDown() {
        // runCatching lets tearDown carry on with the remaining cleanup when the test already
        // stopped the server, as failedDownloadIsStoredAndOffersARetry does.
        runCatching { server.stop() }
        // Null when the test never called post(); closing it lets the next test build a fresh
        // instance.
        database?.close()
        System.clearProperty(TwitterApi.BASE_URL_PROPERTY)
        TwitterManager.shared.logout()
    }

    @Test
    fun videoOffersQualitiesByBitrateAndSavesTheChosenOne() {
        val activity = share("standin_clips", 1)
        val sheet = waitFor("quality list") { shown<SniffDownloadDialog>() }
        // The quality list is sorted from the highest bitrate down, with the 0 entry last, so the
        // expected order is 2176000, 832000, 256000, 0.
        assertEquals(listOf(2176000L, 832000L, 256000L, 0L), sheet.listAdapter.currentList.map { it.bitrate })
        val list = sheet.findViewById<RecyclerView>(R.id.file_list)!!
        // Rows only bind after a layout pass, so the view holder is polled; clicking position 0
        // picks the 2176000 entry.
        waitFor("rows") { list.findViewHolderForAdapterPosition(0) }.itemView.performClick()

        // Polls Room until the row for ID + 1 reaches status 3, and only then checks the saved
        // path and size.
        val post = waitFor("status 3") { post(1)?.takeIf { it.status == 3 } }
        val file = File(downloadDir(), "clip.mp4")
        // imageFileList holds Base64-encoded paths; once decoded, it must be exactly the one file
        // in the download folder.
        assertEquals(listOf(file.path), Base64Utils.decodeList(post.imageFileList))
        // The file must be 300000 bytes, the full length this test expects the server to send for
        // the chosen quality, so a partial file fails here.
        assertEquals(300000L, file.length())
        val downloads = activity.supportFragmentManager.fragments.filterIsInstance<DownloadFragment>().single()
        // The Downloads tab lists the same posts, so its list must reach one item once the
        // finished post is stored.
        waitFor("Downloads tab") { downloads.view!!.findViewById<RecyclerView>(R.id.post_list).adapter!!.itemCount == 1 }
    }

    @Test
    fun multiPhotoTweetSavesEveryImage() {
        // Tweet ID + 3 carries three photos, which open the single download sheet with one
        // Download button instead of a quality list.
        share("standin_photos", 3)
        waitFor("download sheet") { shown<SingleSniffDownloadDialog>() }.findViewById<Button>(R.id.download)!!.performClick()

        val files = listOf("StandInAlbumA.jpg" to 50000L, "StandInAlbumB.jpg" to 45000L, "StandInAlbumC.jpg" to 40000L)
        // Each image is checked by its exact byte length, so a file that exists but is still being
        // written keeps the loop waiting.
        waitFor("all images") { files.all { (name, size) -> File(downloadDir(), name).length() == size } }
        waitFor("status 3") { post(3)?.takeIf { it.status == 3 } }
    }

    @Test
    fun gifTweetBecomesAGifWithTheSetting() {
        // The GIF conversion depends on downloadVideoToGif; the test relies on it being on by
        // default and fails early if it is not.
        assertTrue(app.userPreferences.downloadVideoToGif)
        val mp4 = File(downloadDir(), "StandInLoop.mp4")
        // Robolectric's retriever decodes nothing, so a duration and a frame are registered for
        // the mp4 path before the file exists, for the conversion to read.
        ShadowMediaMetadataRetriever.addMetadata(mp4.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        // One 48x27 red frame at time 0 is all the encoder gets.
        ShadowMediaMetadataRetriever.addFrame(mp4.path, 0L, Bitmap.createBitmap(48, 27, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        share("standin_loops", 4)
        waitFor("download sheet") { shown<SingleSniffDownloadDialog>() }.findViewById<Button>(R.id.download)!!.performClick()

        val post = waitFor("status 3") { post(4)?.takeIf { it.status == 3 } }
        val gif = File(downloadDir(), "StandInLoop.gif")
        assertEquals(listOf(gif.path), Base64Utils.decodeList(post.imageFileList))
        // A GIF file begins with a six-byte signature, GIF89a for this format version.
        assertEquals("GIF89a", String(gif.readBytes().copyOf(6)))
        // The intermediate mp4 must be deleted after conversion, leaving only the GIF.
        assertFalse(mp4.exists())
    }

    @Test
    fun unsupportedLinksAreRefused() {
        // Built without a share intent, so the paste box starts empty and the test types the link
        // itself.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val edit = activity.findViewById<EditText>(R.id.url_edit)
        edit.setText("https://example.com/some/page")
        activity.findViewById<View>(R.id.download_button).performClick()
        // idle runs the posted work that shows the toast and turns the field red.
        idle()
        assertTrue(ShadowToast.showedToast(app.getString(R.string.invalid_link)))
        assertEquals(Color.RED, edit.currentTextColor)

        // A link from another supported site is not refused outright; instead a dialog offers an
        // app for that site, with the site's name in its title.
        edit.setText("https://www.facebook.com/watch/?v=1234567890")
        activity.findViewById<View>(R.id.download_button).performClick()
        idle()
        val offer = app.getString(R.string.dialog_recommend_install_title, "facebook")
        // texts walks every view in the dialog, so the title is found wherever the layout puts it.
        assertTrue(ShadowDialog.getShownDialogs().any { it.isShowing && texts(it).contains(offer) })
    }

    @Test
    fun offlineLinkReportsTheNetwork() {
        // With a null active network, the app sees no connection before any request is made.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        share("standin_clips", 1)
        idle()
        // A download of an earlier test may still end during this one and toast too.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.network_error)))
    }

    @Test
    fun missingTweetAndTweetWithoutMediaSayWhy() {
        // ID + 99 is a tweet the server lacks, while ID + 5 exists but has no media, and each case
        // shows its own toast.
        share("standin_clips", 99)
        // Only the latest toast is compared, so the second wait cannot be satisfied by the first
        // message.
        waitFor("no such tweet") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.topic_not_exist) }
        share("standin_words", 5)
        waitFor("no media") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.no_media_exist) }
    }

    @Test
    fun failedDownloadIsStoredAndOffersARetry() {
        share("standin_clips", 1)
        val sheet = waitFor("quality list") { shown<SniffDownloadDialog>() }
        val row = waitFor("rows") { sheet.findViewById<RecyclerView>(R.id.file_list)!!.findViewHolderForAdapterPosition(0) }
        // Stopping the server after the rows are bound, but before the click, makes the file
        // download fail even though the quality list was already fetched.
        server.stop()
        row.itemView.performClick()

        // The first failure retries by itself; the second asks.
        waitFor("retry dialog") { ShadowDialog.getShownDialogs().any { texts(it).contains(app.getString(R.string.download_failure)) } }
        // The failed post must still be written to Room, with status 12.
        waitFor("status 12") { post(1)?.status == 12 }
    }

    /**
     * Builds MainActivity from an ACTION_SEND text intent, as a share from another app would; the
     * status id is ID plus tweet, so tweet 1 gives 1700000000000000001.
     */
    private fun share(user: String, tweet: Long): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://twitter.com/$user/status/${ID + tweet}"))
            .setup().get()

    /**
     * An empty sub-path gives the top download folder itself, the one setUp empties.
     */
    private fun downloadDir() = PathResolver.getDownloadFileDir("")

    private var database: PostDatabase? = null

    /**
     * Opens the database file post-database once per test, with main-thread queries allowed
     * because the test polls synchronously; returns null until the row exists.
     */
    private fun post(tweet: Long): PostEntity? = (database ?: Room.databaseBuilder(app, PostDatabase::class.java, "post-database")
            .allowMainThreadQueries().build().also { database = it }).postDao().findByIdSync(ID + tweet)

    /**
     * ShadowDialog keeps dismissed dialogs in its list, so only the latest one of type T that is
     * still showing counts.
     */
    private inline fun <reified T : Dialog> shown(): T? = ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull { it.isShowing }

    /**
     * Gathers the text of every TextView under the decor view, depth first; a null dialog or
     * window gives an empty list.
     */
    private fun texts(dialog: Dialog?): List<String> {
        fun walk(view: View?): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { walk(view.getChildAt(it)) }
            else -> emptyList()
        }
        return walk(dialog?.window?.decorView)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until value() gives a result (true for a Boolean), for at most 30 s. */
    private fun <T : Any> waitFor(what: String, value: () -> T?): T {
        // The 30 s limit uses wall-clock time because the work runs on real background threads,
        // not on the paused looper.
        val end = System.currentTimeMillis() + 30000
        while (true) {
            idle()
            val result = value()
            // A Boolean false counts as not ready, so one helper serves both checks and lookups;
            // for example, itemCount == 1 keeps looping while it is false.
            if (result != null && result != false) return result
            // check throws IllegalStateException, naming what was awaited.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // The short sleep gives background threads time to progress between looper passes.
            Thread.sleep(20)
        }
    }

    @Test
    fun cancelledSheetsTakeNoLateFileSize() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The URL names a file on the local server, so a size lookup would succeed if it were
        // still running.
        val url = server.baseUrl() + "ext_tw_video/1700000000000000101/pu/vid/640x360/clip.mp4"
        val stream = VideoStream(url)
        // Each sheet is cancelled right after it is constructed, before any size lookup it started
        // can return.
        SniffDownloadDialog(activity, Post().apply { videoStreams = mutableListOf(stream) }).cancel()
        val single = SingleSniffDownloadDialog(activity, Post().apply { imageList = mutableListOf(url) }) {}
        single.cancel()
        // About a second of looper passes and sleeps gives late size results time to arrive; none
        // may be written.
        repeat(50) { idle(); Thread.sleep(20) }
        assertEquals(0L, stream.length)
        assertEquals("", single.findViewById<TextView>(R.id.file_size)!!.text.toString())
    }

    @Test
    fun failedLookupsEndTheirStream() {
        val link = "https://twitter.com/standin_clips/status/${ID + 1}"
        // test() subscribes and records the events; idle lets main-thread delivery finish before
        // completion is asserted.
        val sdk = Twitter.extract(link).test()
        idle()
        sdk.assertComplete()
        // A TweetModel without media must still emit exactly one value and complete, not leave the
        // stream open.
        Twitter.extractNewTweet(link, TweetModel("Stand-in", "", "no media")).test().assertValueCount(1).assertComplete()
    }

    @Test
    fun postWithoutMediaAndNoPageScrapeReportsAndEnds() {
        // blockingAwait returns false on timeout, so this fails if downloading an empty Post does
        // not complete within 5 s.
        assertTrue(HomePresenter().download(Post()).subscribeOn(Schedulers.io()).blockingAwait(5, TimeUnit.SECONDS))
    }

    @Test
    fun onlyShortLinksPassAsTwitterWithoutTheStatusPattern() {
        // A t.co short link has no status path, yet it passes; a link from an unrelated site does
        // not.
        assertTrue(FamilyLinkRule.isTwDownloadUrl("https://t.co/AbCdEfGhIj"))
        assertFalse(FamilyLinkRule.isTwDownloadUrl("https://www.microsoft.com/en-us"))
    }

    companion object {
        /**
         * The base for every tweet id in these tests; helpers add a small offset, so ID + 1 ends
         * in 001.
         */
        const val ID = 1700000000000000000L
    }
}
