/*
 * Opens VideoPlayerActivity under Robolectric on a small file in the default download folder, with
 * ShadowMediaPlayer supplying either a duration or an open failure for that path. open writes the
 * file and passes its path and a Post in the intent; the @Before method sets the preferences so
 * the player reads that path. Time moves only through idle, which advances the paused main looper
 * by the given milliseconds, so playback positions can be asserted exactly.
 */
package polaris.downloader.twitter.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView


import java.io.File
import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

import polaris.downloader.twitter.App
import polaris.downloader.twitter.constant.Constants
import polaris.downloader.twitter.ui.activity.VideoPlayerActivity
import polaris.downloader.twitter.ui.model.Post
import polaris.downloader.twitter.videoplayer.MediaControllerBar
import polaris.downloader.twitter.videoplayer.MediaVideoPlayer

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val path = File(Constants.DEFAULT_DOWNLOAD_PATH, "clip.mp4").path

    /**
     * idleFor advances the shadow clock that ShadowMediaPlayer uses for the playback position, so
     * 2000 ms of idling is 2000 ms of playing.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Idling for 0 runs the tasks the click posted without moving the clock.
     */
    private fun View.tap() = performClick().also { idle(0) }

    private fun open(): VideoPlayerActivity {
        // 64 zero bytes are enough, because the file only has to exist; the shadow player supplies
        // the media info.
        File(path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64)) }
        val post = Post().apply { content = "caption"; imageFileList = mutableListOf(path) }
        val intent = Intent(app, VideoPlayerActivity::class.java)
            .putExtra(VideoPlayerActivity.KEY_FILE_URL, path).putExtra(VideoPlayerActivity.KEY_POST, post)
        return Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
    }

    @Before
    fun playFilesFromTheDownloadFolder() {
        app.userPreferences.firstTime = 1L
        app.userPreferences.useUri = false
    }

    @Test
    fun playPauseSeekAndSkipMoveThePosition() {
        // Registers a 60000 ms duration with zero preparation delay for this path, before the
        // activity opens it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(60000, 0))
        val activity = open()
        val player = activity.findViewById<MediaVideoPlayer>(R.id.media_player)
        idle(2000)
        assertTrue(player.isPlaying)
        // Playback starts by itself, so two seconds of idling land exactly on 2000.
        assertEquals(2000, player.currentPosition)

        activity.findViewById<View>(R.id.media_controller_play).tap()
        idle(1000)
        // While paused, the position stays at 2000 through another second.
        assertEquals(2000, player.currentPosition)

        activity.findViewById<View>(R.id.fast_img).tap()
        // Fast-forward adds 5000 (2000 to 7000); two back taps then end at 0, not below it.
        assertEquals(7000, player.currentPosition)
        activity.findViewById<View>(R.id.back_img).tap()
        activity.findViewById<View>(R.id.back_img).tap()
        assertEquals(0, player.currentPosition)

        val bar = activity.findViewById<MediaControllerBar>(R.id.mp_media_controller_bar)
        val seekBar = activity.findViewById<SeekBar>(R.id.media_controller_progress)
        bar.onStartTrackingTouch(seekBar)
        // Progress 50 on the bar maps to half of 60000, so the seek lands at 30000 once tracking
        // stops.
        bar.onProgressChanged(seekBar, 50, true)
        bar.onStopTrackingTouch(seekBar)
        idle(0)
        assertEquals(30000, player.currentPosition)

        activity.findViewById<View>(R.id.media_controller_play).tap()
        idle(1000)
        // One second after resuming from 30000, any position from 31000 to 31100 is accepted.
        assertTrue(player.currentPosition in 31000..31100)
    }

    @Test
    fun aFileThatCannotOpenOffersAnotherPlayerOrReturn() {
        // setDataSource on this path throws the IOException, so the player cannot open the file
        // and the error dialog appears.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), java.io.IOException("unreadable"))
        val activity = open()
        idle(100)
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        fun View.text(): List<String> = if (this is TextView) listOf(text.toString())
            else if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).text() } else emptyList()
        assertTrue(dialog.text().contains(app.getString(R.string.video_player_open_error)))
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).tap()
        // The negative button of the error dialog finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
