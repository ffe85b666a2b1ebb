/*
 * attachBaseContext swaps in a context built by Utils.setLocal before the activity uses it. The
 * two init methods are for subclasses to call after setContentView.
 */
package polaris.downloader.twitter.ui.activity

import android.content.Context
import android.graphics.Color

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import polaris.downloader.twitter.App
import polaris.downloader.twitter.constant.Constants
import polaris.downloader.twitter.videoplayer.Utils

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

/**
 * Every screen opens in the language chosen in the settings (0 follows the system) and colours
 * the system bars once its layout is set.
 */
open class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        val selectLanguage = Utils.getInstance(newBase).selectLanguage
        // selectLanguage indexes Constants.LANGUAGE, but 0 is handled separately by using
        // App.default_laguage, so index 0 of that array is never read here.
        super.attachBaseContext(Utils.setLocal(newBase, if (selectLanguage == 0) App.default_laguage else Constants.LANGUAGE[selectLanguage]))
    }

    fun initStatusBar() {
        // window is only reachable after the activity is attached, so this belongs in onCreate or
        // later.
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
    }

    fun initNavigationBar() {
        window.navigationBarColor = Color.BLACK
    }
}
