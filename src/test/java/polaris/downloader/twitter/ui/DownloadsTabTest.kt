/*
 * Tests MainActivity's Downloads tab with three finished posts: a video, two photos and a gif.
 * Their files are real, under the default download path, and the posts are inserted through the
 * fragment's repository. Setup keeps files as plain paths and puts external storage above them, so
 * shares produce content URIs. Rows are reached through the RecyclerView after scrolling, popup
 * menus through the window manager's root views and dialogs through ShadowDialog. Repository work
 * runs on io threads, so waits poll both the looper and the wall clock.
 */
package polaris.downloader.twitter.ui

import android.app.Dialog
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView

import io.reactivex.schedulers.Schedulers

import java.io.File
import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever

import polaris.downloader.twitter.App
import polaris.downloader.twitter.constant.Constants
import polaris.downloader.twitter.ui.activity.MainActivity
import polaris.downloader.twitter.ui.activity.PostActivity
import polaris.downloader.twitter.ui.activity.ShowGifActivity
import polaris.downloader.twitter.ui.activity.VideoPlayerActivity
import polaris.downloader.twitter.ui.fragment.DownloadFragment
import polaris.downloader.twitter.ui.model.Post
import polaris.downloader.twitter.ui.model.PostUtils
import polaris.downloader.twitter.util.FileUtils
import polaris.downloader.twitter.ui.widget.ShowImagesViewPager

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

@RunWith(RobolectricTestRunner::class)
class DownloadsTabTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private lateinit var activity: MainActivity
    private lateinit var list: RecyclerView
    private lateinit var video: Post
    private lateinit var photos: Post
    private lateinit var gif: Post

    /**
     * Writes the bytes under the default download folder, creating folders as needed, and returns
     * the path.
     */
    private fun file(name: String, bytes: ByteArray) =
        File(Constants.DEFAULT_DOWNLOAD_PATH, name).apply { parentFile!!.mkdirs(); writeBytes(bytes) }.path

    /**
     * The time serves as both id and sort key, and the type number goes into the author name and
     * status URL, so rows can be told apart by either.
     */
    private fun post(type: Int, time: Long, content: String, vararg files: String) = Post().apply {
        id = time
        this.type = type
        this.time = time
        this.content = content
        status = Post.STATUS_FINISH
        username = "author$type"
        url = "https://twitter.com/author/status/$type?s=20"
        imageFileList = files.toMutableList()
    }

    /**
     * Polls up to 1500 times, each step giving the looper 10 ms and sleeping 10 ms so background
     * threads progress: about 15 seconds of wall time before it fails.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun row(position: Int): View {
        // RecyclerView has holders only for laid-out rows, so the list scrolls there and waits
        // until one is bound.
        list.scrollToPosition(position)
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Types of the adapter's current posts, in display order.
     */
    private fun listed() = (list.adapter as ListAdapter<*, *>).currentList.map { (it as Post).type }

    /**
     * Depth-first search of the view tree that returns the first match, this view included.
     */
    private fun View.find(match: (View) -> Boolean): View? = when {
        match(this) -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).find(match) }.firstOrNull()
        else -> null
    }

    /** Taps the item of the row's popup menu, which stands in its own window. */
    private fun tapMenuItem(itemId: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        // The popup is outside the activity's hierarchy, so reflection reads the window manager's
        // private list of root views.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val windows = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        // Searched from the newest window, so the popup opened last is found first.
        val menu = windows.reversed().firstNotNullOf { (it as View).find { v -> v is ListView } } as ListView
        val position = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == itemId }
        menu.performItemClick(null, position, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun confirm() {
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // Clicks the view in the latest dialog whose text is the app's OK string.
        dialog.window!!.decorView.find { it is TextView && it.text.toString() == app.getString(R.string.ok) }!!.performClick()
    }

    private fun nextStarted(): Intent = shadowOf(activity).nextStartedActivity

    @Before
    fun startOnDownloadsTab() {
        // Downloads land as plain files (not MediaStore entries) once the first hour after install is over.
        app.userPreferences.firstTime = 1L
        app.userPreferences.useUri = false
        // As on a device, the public Download folder lies under the external storage the FileProvider serves.
        ShadowEnvironment.setExternalStorageDirectory(File(Constants.DEFAULT_DOWNLOAD_PATH).parentFile!!.parentFile!!.toPath())
        // FileProvider keeps the roots it read in an earlier test.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // A real 4 by 4 JPEG, so the photo files decode as images.
        val jpeg = java.io.ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        // Times 1000, 2000 and 3000 make the gif newest and the video oldest.
        video = post(Post.TYPE_VIDEO, 1000, "a video #clip", file("clip.mp4", ByteArray(64)))
        photos = post(Post.TYPE_MULTIPLE_IMAGE, 2000, "two photos", file("p1.jpg", jpeg), file("p2.jpg", jpeg))
        gif = post(Post.TYPE_GIF, 3000, "", file("anim.gif", "GIF89a".toByteArray() + ByteArray(32)))
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<DownloadFragment>().single()
        for (post in listOf(video, photos, gif)) {
            // Each insert runs on the io scheduler and is awaited, so all three are stored before
            // the tab opens.
            fragment.postRepository.insert(post).subscribeOn(Schedulers.io()).blockingGet()
        }
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_download
        list = activity.findViewById(R.id.post_list)
        // The adapter fills asynchronously; three items means every post is listed.
        idleUntil { list.adapter!!.itemCount == 3 }
    }

    @Test
    fun listsDownloadsNewestFirstInBothViews() {
        // Newest first: the gif at 3000 is row 0, the photos row 1 and the video at 1000 row 2.
        assertEquals(listOf(Post.TYPE_GIF, Post.TYPE_MULTIPLE_IMAGE, Post.TYPE_VIDEO), listed())
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_layout).visibility)
        // Compact rows carry an overflow button, and their author text follows the pattern post()
        // builds from the type.
        assertNotNull(row(2).findViewById(R.id.post_menu))
        assertEquals("author2", row(2).findViewById<TextView>(R.id.post_author).text.toString())

        // This action switches to the stream layout, whose rows carry tool buttons; a second
        // switch goes back.
        shadowOf(activity).clickMenuItem(R.id.action_switch_view_type)
        for (position in 0..2) assertNotNull(row(position).findViewById(R.id.tool_share))
        shadowOf(activity).clickMenuItem(R.id.action_switch_view_type)
        assertNotNull(row(0).findViewById(R.id.post_menu))
    }

    @Test
    fun streamToolsShareRepostOpenAndCopy() {
        shadowOf(activity).clickMenuItem(R.id.action_switch_view_type)
        // Row 1 is the photos post.
        val card = row(1)

        card.findViewById<View>(R.id.tool_share).performClick()
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Sharing a multi-photo post sends its first file.
        assertEquals("image/*", send.type)
        assertEquals("p1.jpg", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)

        card.findViewById<View>(R.id.tool_repost).performClick()
        val repost = nextStarted()
        assertEquals("com.twitter.composer.ComposerActivity", repost.component!!.className)
        // Repost hands the composer a content URI, not a file path.
        assertEquals("content", repost.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)

        card.findViewById<View>(R.id.tool_open_in_twitter).performClick()
        val open = nextStarted()
        assertEquals("com.twitter.android", open.`package`)
        // Open targets one app package with the status URL minus its query string.
        assertEquals("https://twitter.com/author/status/1", open.dataString)

        card.findViewById<View>(R.id.tool_copy).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("two photos", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun compactMenuCopiesCaptionAndDeletesThePostAndItsFiles() {
        // Row 2 is the video, whose caption is copied whole, hashtag included.
        row(2).findViewById<View>(R.id.post_menu).performClick()
        tapMenuItem(R.id.action_copy_all)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("a video #clip", clipboard.primaryClip!!.getItemAt(0).text.toString())

        row(1).findViewById<View>(R.id.post_menu).performClick()
        tapMenuItem(R.id.action_delete)
        confirm()
        idleUntil { list.adapter!!.itemCount == 2 }
        assertEquals(listOf(Post.TYPE_GIF, Post.TYPE_VIDEO), listed())
        // Both photo files are gone, while the other posts' files stay.
        assertFalse(photos.imageFileList.any { File(it).exists() })
        assertTrue(File(video.imageFileList[0]).exists())
    }

    @Test
    fun deletingAFileSavedThroughTheMediaStoreRemovesIt() {
        // As on a fresh install, where the app records the MediaStore display name, not a path.
        Robolectric.setupContentProvider(launcher.HostMediaProvider::class.java, MediaStore.AUTHORITY)
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "saved.jpg")
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        app.contentResolver.openOutputStream(uri)!!.use { it.write(ByteArray(8)) }
        // The DATA column gives the file behind the entry, checked after deletion.
        val path = app.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) }

        // Deletion gets only the display name.
        assertTrue(FileUtils.deleteFile("saved.jpg"))
        assertNull(PostUtils.loadImageUri(app, "saved.jpg"))
        assertFalse(File(path).exists())
    }

    @Test
    fun eachKindOfPostOpensInItsViewer() {
        // Row 2, the video, opens the player with its file path.
        row(2).performClick()
        val play = nextStarted()
        assertEquals(VideoPlayerActivity::class.java.name, play.component!!.className)
        assertEquals(video.imageFileList[0], play.getStringExtra(VideoPlayerActivity.KEY_FILE_URL))

        row(0).performClick()
        val showGif = nextStarted()
        assertEquals(ShowGifActivity::class.java.name, showGif.component!!.className)
        // The gif viewer stays open once built from the started intent.
        assertFalse(Robolectric.buildActivity(ShowGifActivity::class.java, showGif).setup().get().isFinishing)

        row(1).performClick()
        val showPhotos = nextStarted()
        assertEquals(PostActivity::class.java.name, showPhotos.component!!.className)
        val viewer = Robolectric.buildActivity(PostActivity::class.java, showPhotos).setup().get()
        val pager = viewer.findViewById<ShowImagesViewPager>(R.id.view_pager)
        assertEquals(2, pager.adapter!!.count)
        // On the second page, sharing sends the current image, p2.jpg.
        pager.currentItem = 1
        viewer.findViewById<View>(R.id.tool_share_img).performClick()
        val send = shadowOf(viewer).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("p2.jpg", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
    }

    /** Binds the holder of the row at position to the post at another position, as a recycled row is. */
    @Suppress("UNCHECKED_CAST")
    private fun rebind(position: Int, to: Int): View {
        // Ensures the row is laid out before its holder is taken.
        row(position)
        val holder = list.findViewHolderForAdapterPosition(position)!!
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, to)
        return holder.itemView
    }

    @Test
    fun recycledRowsShowOnlyTheirOwnPost() {
        // Gives the video a duration of 83000 ms, so text left over from the video would show in a
        // recycled row.
        ShadowMediaMetadataRetriever.addMetadata(video.imageFileList[0], MediaMetadataRetriever.METADATA_KEY_DURATION, "83000")
        // Binding the holder to its own video first fills it with video state; rebinding the same
        // holder to the gif at 0 must replace that state.
        rebind(2, 2)
        val compact = rebind(2, 0)
        // A fixed wait of 100 steps, each 10 ms of looper time plus a 10 ms sleep, gives any late
        // duration load time to land before the check.
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
        // The gif row shows GIF, not the video's duration.
        assertEquals("GIF", compact.findViewById<TextView>(R.id.video_time).text.toString())

        shadowOf(activity).clickMenuItem(R.id.action_switch_view_type)
        // In the stream layout, a holder rebound to the gif hides the copy tool, since that post's
        // caption is empty.
        assertEquals(View.GONE, rebind(1, 0).findViewById<View>(R.id.tool_copy).visibility)
    }

    @Test
    fun aPostWithoutFilesIsStoredWithoutFiles() {
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<DownloadFragment>().single()
        fragment.postRepository.insert(post(Post.TYPE_VIDEO, 4000, "not saved yet")).subscribeOn(Schedulers.io()).blockingGet()
        // Reading it back gives an empty list, not null.
        assertEquals(emptyList<String>(), fragment.postRepository.findById(4000).subscribeOn(Schedulers.io()).blockingGet().imageFileList)
    }
}
