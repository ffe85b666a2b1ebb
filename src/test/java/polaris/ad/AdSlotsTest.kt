/*
 * Drives the whole app under Robolectric to check where ad slots place and show their ads. Each
 * test launches MainActivity as a returning user, walks the bottom tabs and asks for interstitials
 * directly and through a video player's exit. It then reads back every show from the "AdLog" log
 * tag, which is the only record of a show, so shown() is read only after idling. The interstitial
 * gap lives in the static MainActivity.INTER_AD_SHOWED, and the purchase flag must be set before
 * launch for the bought case.
 */
package polaris.ad

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import polaris.ad.adapters.FuseAdLoader
import polaris.downloader.twitter.App
import polaris.downloader.twitter.constant.Constants
import polaris.downloader.twitter.ui.activity.MainActivity
import polaris.downloader.twitter.ui.activity.VideoPlayerActivity
import polaris.downloader.twitter.ui.fragment.DownloadFragment
import polaris.downloader.twitter.ui.fragment.HomeFragment
import polaris.downloader.twitter.ui.model.Post
import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R
import java.io.File
import java.time.Duration

/** The ads of the defaults xml's slots, in the screens that show them, for a user after the first download. */
@RunWith(RobolectricTestRunner::class)
class AdSlotsTest {
    /**
     * Robolectric's application, cast to App for its userPreferences.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    /**
     * Runs main-looper tasks that fall due within the next ms of looper time; this clock is
     * separate from the system wall clock.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The ads (of the given kind) whose show the ad SDK called back about. */
    private fun shown(kind: String = "") = ShadowLog.getLogsForTag("AdLog").map { it.msg }.filter { " shown, slot " in it && kind in it }

    /**
     * Marks the first download as done before the activity is created, so the launched
     * MainActivity sees a returning user; two seconds of looper time follow startup.
     */
    private fun launch(): MainActivity {
        app.userPreferences.downloadSuccessFirst = true
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle(2000) }
    }

    /** Opens the Downloads tab, then Home again; returns the Downloads banner's and the home ad's containers. */
    private fun MainActivity.visitTabs(): Pair<ViewGroup, ViewGroup> {
        val tabs = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Selecting Downloads first creates DownloadFragment, so both fragments exist when their
        // containers are looked up below.
        tabs.selectedItemId = R.id.menu_download
        idle(100)
        tabs.selectedItemId = R.id.menu_home
        idle(100)
        val fragments = supportFragmentManager.fragments
        // single() fails the test if a tab's fragment is missing or present twice.
        return fragments.filterIsInstance<DownloadFragment>().single().requireView().findViewById<ViewGroup>(polaris.ad.R.id.ad_container) to
                fragments.filterIsInstance<HomeFragment>().single().requireView().findViewById(R.id.home_ad)
    }

    /** Plays a downloaded video and leaves the player. */
    private fun playAndLeave() {
        // Sixty-four bytes are enough because ShadowMediaPlayer plays from the media info
        // registered next, not from the file; MediaInfo(60000, 0) gives a one-minute duration and
        // no preparation delay.
        val path = File(Constants.DEFAULT_DOWNLOAD_PATH, "clip.mp4").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64)) }.path
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(60000, 0))
        val post = Post().apply { imageFileList = mutableListOf(path) }
        val intent = Intent(app, VideoPlayerActivity::class.java)
                .putExtra(VideoPlayerActivity.KEY_FILE_URL, path).putExtra(VideoPlayerActivity.KEY_POST, post)
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
        idle(1000)
        player.finish()
        idle(1000)
        assertTrue(player.isFinishing)
    }

    @Test
    fun eachSlotShowsItsAdInItsPlace() {
        val a = launch()
        val (banner, home) = a.visitTabs()
        for (container in listOf(banner, home)) {
            assertEquals(View.VISIBLE, container.visibility)
            assertTrue(container.getChildAt(0) is AdView)
        }
        a.showInterstitail(0)
        idle(1000)
        // Exactly one matching log line means the Downloads slot showed once, through its
        // ab_interstitial_h type.
        assertEquals(listOf("ab_interstitial_h shown, slot slot_downloads_insterstitial"), shown("interstitial"))
        // Within the gap after that ad, neither a download nor a video's exit shows another.
        a.showInterstitail(0)
        playAndLeave()
        assertEquals(1, shown("interstitial").size)
        // The gap is counted on the wall clock, which the looper's idling does not move: the last show is moved back.
        MainActivity.INTER_AD_SHOWED -= MainActivity.INTER_AD_GAP
        playAndLeave()
        // Once the gap has passed, leaving the player shows the video-play slot's
        // ab_interstitial_m ad, and that must be the newest log line.
        assertEquals("ab_interstitial_m shown, slot slot_videoplay_insterstitial", shown().last())
    }

    @Test
    fun nothingLoadsOrShowsOnceAdsAreBought() {
        // Set before launch, so every slot sees the purchase from the start.
        app.userPreferences.alReadyBuy = true
        val a = launch()
        val (banner, home) = a.visitTabs()
        a.showInterstitail(0)
        idle(1000)
        playAndLeave()
        // Neither container received an ad view.
        assertEquals(0, banner.childCount + home.childCount)
        assertEquals(emptyList<String>(), shown())
        // Nor was any slot loaded for later.
        app.userPreferences.alReadyBuy = false
        // Covers every slot the screens use, AppLovin banner included; the slot name serves as the
        // assertion message.
        for (slot in listOf("slot_home_native", "slot_downloads_native", "slot_homepage_banner", "slot_download_banner",
                        "slot_applovin_banner", "slot_downloads_insterstitial", "slot_videoplay_insterstitial")) {
            assertFalse(slot, FuseAdLoader.get(slot, a).hasValidCache())
        }
    }
}
