/*
 * Plays one downloaded video full screen, with a toolbar for copying the post text, sharing and
 * reposting, and may show an interstitial ad on exit. The file URL and post come from the
 * launching intent, or from the saved-state bundle after recreation, and go to the player view and
 * to the PostUtils actions. onPause records the playback position and clears the fresh-start flag,
 * so the next onResume seeks back to that position instead of starting the file again. Every exit
 * goes through finish(), which uses the ad-free state, a shared last-ad timestamp, the network
 * state and a static flag to decide whether to try an ad before closing.
 */
package polaris.downloader.twitter.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import polaris.ad.adapters.FuseAdLoader
import polaris.downloader.twitter.App
import polaris.downloader.twitter.di.injector
import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.ui.model.Post
import polaris.downloader.twitter.ui.model.PostUtils
import polaris.downloader.twitter.util.NetworkUtils
import polaris.downloader.twitter.videoplayer.MediaVideoPlayer
import polaris.firebase.base.BaseDataReportUtils

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class VideoPlayerActivity : BaseActivity() {

    /**
     * Playback position taken in pausePlay or restored from saved state; startPlay seeks to it
     * whenever the activity is not on a fresh start.
     */
    private var mCurrentPosition: Int = 0
    private var mFileUrl: String? = null
    /**
     * True from onCreate until the first pausePlay; startPlay uses it to choose between starting
     * the file and seeking to mCurrentPosition.
     */
    private var mIsFreshStart: Boolean = false
    private var mIsRotation: Boolean = false

    private var toolBar: View? = null
    private var mMediaVideoPlayer: MediaVideoPlayer? = null
    private var post: Post? = null

    private var tool_repost: ImageView? = null
    private var tool_back: ImageView? = null
    private var tool_copy_link: ImageView? = null
    private var tool_share: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injector.inject(this)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Preloads the same slot that finish() later searches, so an ad can be ready by the time
        // the user leaves.
        FuseAdLoader.get("slot_videoplay_insterstitial", this).preLoadAd(this)
        // Re-hide the system bars whenever they become visible again
        window.decorView.setOnSystemUiVisibilityChangeListener {
            // The listener receives the new flags; a cleared FULLSCREEN bit means the bars came
            // back into view.
            if ((it and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                hideSystemUi()
            }
        }
        hideSystemUi()
        setContentView(R.layout.mp_video_player_activity)
        initStatusBar()
        initNavigationBar()
        tool_repost = findViewById(R.id.tool_repost)
        tool_copy_link = findViewById(R.id.tool_copy_link)
        tool_back = findViewById(R.id.tool_back)
        tool_share = findViewById(R.id.tool_share)
        // This runs before the intent is read, so when an intent is present its URL and post
        // replace the restored ones, while the restored position is kept.
        restoreInstanceState(savedInstanceState)
        toolBar = findViewById(R.id.tool_bar)
        mMediaVideoPlayer = findViewById(R.id.media_player)
        // Back from inside the player goes through this activity's finish(), so it gets the same
        // exit-ad handling as the toolbar back button.
        mMediaVideoPlayer!!.setMediaPlayerInterface(object : MediaVideoPlayer.MediaPlayerInterface{
            override fun onBackPressed() {
                finish()
            }
        })
        mMediaVideoPlayer!!.setActivity(this, toolBar)
        if (intent != null) {
            mFileUrl = intent.getStringExtra(KEY_FILE_URL)
            post = intent.getParcelableExtra(KEY_POST)
        }
        if (mFileUrl == null || post == null) {
            finish()
        }
        mIsFreshStart = true
        // Copying uses the post's content, so the button is hidden when there is none; a null post
        // also counts as empty here.
        if (TextUtils.isEmpty(post?.content)) {
            tool_copy_link?.visibility = View.GONE
        }
        tool_back?.setOnClickListener {
            finish()
        }
        tool_copy_link?.setOnClickListener {
            DataReportUtils.getInstance().report("downloaded_action", "action", "play_caption")
            PostUtils.copyContent(post, getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        }
        tool_share?.setOnClickListener {
            DataReportUtils.getInstance().report("downloaded_action", "action", "play_share")
            PostUtils.share(this, mFileUrl)
        }
        tool_repost?.setOnClickListener {
            DataReportUtils.getInstance().report("downloaded_action", "action", "play_repost")
            PostUtils.repost(this, post, mFileUrl)
        }
        DataReportUtils.getInstance().report("downloaded_play_show")
        DataReportUtils.getInstance().reportNew("downloaded_play_show")
    }

    /**
     * Every branch ends in super.finish(), so the activity always closes, and an ad, if one is
     * found, is shown just before. Example: if the last interstitial was shown less than
     * INTER_AD_GAP milliseconds ago, the time check closes the activity with no ad.
     */
    override fun finish() {
        // When the static flag is set, the activity closes with no ad and no reports, and the flag
        // is reset so only one close skips this path.
        if (playErrorShowAd) {
            super.finish()
            playErrorShowAd = false
            return
        }
        DataReportUtils.getInstance().report("ad_videoexit_come")
        // No exit interstitial when ads are disabled or one was shown too recently
        if (App.instance.isAdFree() || System.currentTimeMillis() - MainActivity.INTER_AD_SHOWED < MainActivity.INTER_AD_GAP) {
            DataReportUtils.getInstance().report("ad_videoexit_ad_close")
            super.finish()
            return
        }
        DataReportUtils.getInstance().report("ad_videoexit_ad_open")
        if(!NetworkUtils.isNetworkConnected()){
            DataReportUtils.getInstance().report("ad_videoexit_with_no_network")
            super.finish()
            return
        }
        DataReportUtils.getInstance().report("ad_videoexit_with_network")
        try {
            // Looks for the top loaded ad among the listed types across both slots; null means
            // none is ready.
            val adToShow = FuseAdLoader.getAllTopAdByScenes(
                this,
                arrayListOf("ab_interstitial_h", "fb_interstitial", "ab_interstitial_m", "lovin_media_interstitial", "ab_interstitial", "mp_interstitial"),
                *arrayOf("slot_videoplay_insterstitial", "slot_downloads_insterstitial")
            )
            if (adToShow != null) {
                // The shared timestamp is set before showing, so the gap check here and in
                // MainActivity counts from this ad.
                MainActivity.INTER_AD_SHOWED = System.currentTimeMillis()
                adToShow.show(adToShow.adType, this)
                mMediaVideoPlayer?.visibility = View.GONE
                DataReportUtils.getInstance().report("ad_videoexit_adshow")
                BaseDataReportUtils.getInstance()
                    .reportAdTypeShowAndClick(adToShow, "ad_videoexit_adshow")
                super.finish()
            } else {
                super.finish()
            }
        } catch (e: Exception) {
            // Any exception while picking or showing an ad still closes the activity.
            super.finish()
        }

    }

    override fun onPause() {
        super.onPause()
        pausePlay()
    }

    override fun onResume() {
        super.onResume()
        // finish() already resets the flag in this branch; the return skips starting playback in
        // an activity that is closing.
        if (playErrorShowAd) {
            finish()
            playErrorShowAd = false
            return
        }
        startPlay()
    }

    private fun setScreenOrientation(requestedOrientation: Int) {
        if (this.requestedOrientation != requestedOrientation) {
            this.requestedOrientation = requestedOrientation
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // After a configuration change the player recomputes its screen size and refreshes its
        // info dialog.
        if (mMediaVideoPlayer != null) {
            mMediaVideoPlayer!!.updateScreenSize()
            mMediaVideoPlayer!!.updateInfoDialog()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_FILE_URL, mFileUrl)
        // Reads the position straight from the player view; the non-null assertion throws if the
        // view was never found.
        outState.putInt(KEY_CURRENT_POSITION, mMediaVideoPlayer!!.currentPosition)
        outState.putParcelable(KEY_POST, post)
        super.onSaveInstanceState(outState)
    }

    /**
     * Shared by onCreate and onRestoreInstanceState; a null bundle leaves the fields unchanged,
     * and a missing position key yields 0.
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            mFileUrl = savedInstanceState.getString(KEY_FILE_URL)
            mCurrentPosition = savedInstanceState.getInt(KEY_CURRENT_POSITION)
            post = savedInstanceState.getParcelable(KEY_POST)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Runs after onStart and before onResume, so mCurrentPosition is set again before
        // startPlay may seek to it.
        restoreInstanceState(savedInstanceState)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining focus, for example after a dialog closes, hides the bars again.
        if (hasFocus) {
            hideSystemUi()
        }
    }

    private fun hideSystemUi() {
        val decorView = window.decorView
        // With IMMERSIVE_STICKY a swipe shows the bars only briefly; the visibility listener and
        // the focus hook then hide them again.
        decorView.systemUiVisibility  = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    private fun startPlay() {
        // With no URL, neither start nor seek happens.
        if (TextUtils.isEmpty(mFileUrl)) {
            return
        }
        if (mIsFreshStart) {
            mMediaVideoPlayer!!.startPlay(mFileUrl)
        } else {
            mMediaVideoPlayer!!.seekTo(mCurrentPosition)
            mMediaVideoPlayer!!.updateControllers()
        }
    }

    private fun pausePlay() {
        // Saves the position and clears mIsFreshStart, so the next startPlay seeks to this point
        // instead of restarting the file.
        mMediaVideoPlayer!!.pausePlay(false)
        mCurrentPosition = mMediaVideoPlayer!!.currentPosition
        mIsFreshStart = false
    }

    private fun setToolbarOrientation() {
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                val layoutParams = toolBar?.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(0,0,0,0)
                toolBar?.layoutParams = layoutParams
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                val layoutParams = toolBar?.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(0,40, 0,0)
                toolBar?.layoutParams = layoutParams
            }
            else -> {
            }
        }
    }

    companion object {
        /**
         * Keys used both for the launching intent's extras and for the saved-state bundle.
         */
        const val KEY_FILE_URL = "FILE_URL"
        const val KEY_CURRENT_POSITION = "CURRENT_POSITION"
        const val KEY_POST = "POST"

        /**
         * Static, so it outlives any one instance; it is set through setPlayErrorShowAd and read
         * by the next finish() or onResume of this activity.
         */
        private var playErrorShowAd = false

        @JvmStatic
        fun setPlayErrorShowAd(playErrorShowAd: Boolean) {
            this.playErrorShowAd = playErrorShowAd
        }
    }
}
