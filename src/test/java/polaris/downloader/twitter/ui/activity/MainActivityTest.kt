/*
 * Checks MainActivity's own behaviour under Robolectric: menu items, dialogs, the login screen,
 * update notices, the storage permission, back handling, clipboard watching and routed links.
 * launch builds the activity from the package's launcher intent and idles two seconds of looper
 * time. Tests then click menu items through the shadow activity and read each started intent in
 * turn. remote writes Firebase Remote Config defaults by reflection, so the update behaviour is
 * set without any fetch. Every test begins logged out.
 */
package polaris.downloader.twitter.ui.activity

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import polaris.downloader.twitter.App
import polaris.downloader.twitter.service.ClipboardService
import polaris.downloader.twitter.settings.activity.NewSettingsActivity
import polaris.downloader.twitter.solu0711.TwitterManager
import polaris.downloader.twitter.solu0711.api.TwitterApi
import polaris.downloader.twitter.ui.fragment.DownloadFragment
import twitterserver.TwitterStubServer
import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R
import java.time.Duration

/** The main screen's own jobs, each from MainActivity as its launcher intent starts it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val prefs get() = app.getPreference()

    /**
     * Each test starts logged out, so the log item and the cookie checks begin from no login.
     */
    @Before
    fun loggedOut() = TwitterManager.shared.logout()

    /**
     * Two seconds of looper time let startup work posted with delays run before a test inspects
     * the screen.
     */
    private fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle(2000) }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * 100 ms of idling runs whatever the item click posts.
     */
    private fun MainActivity.menu(id: Int) = shadowOf(this).clickMenuItem(id).also { idle(100) }
    /**
     * nextStartedActivity removes the intent it returns, so each call yields the next activity
     * started since the previous check.
     */
    private fun MainActivity.started() = shadowOf(this).nextStartedActivity
    private fun toasted(text: String) = ShadowToast.showedToast(text)
    /**
     * Finds the positive or negative button by its label, so a test does not depend on which side
     * holds which action; first throws if neither label matches.
     */
    private fun MaterialDialog.button(text: String) =
        listOf(WhichButton.POSITIVE, WhichButton.NEGATIVE).map { getActionButton(it) }.first { it.text.toString() == text }
    /**
     * Puts the values straight into the instance's defaults map, read by reflection, so later
     * reads see them without a fetch.
     */
    private fun remote(vararg values: Pair<String, String>) =
        ReflectionHelpers.getField<MutableMap<String, String>>(FirebaseRemoteConfig.getInstance(), "defaults").putAll(values)

    @Test
    fun overflowItemsOpenTheirPages() {
        val a = launch().get()
        a.menu(R.id.action_family)
        // Both the market search URI and the store package are checked.
        a.started().let { assertEquals("market://search?q=pub:Example+Publisher", it.dataString); assertEquals("com.android.vending", it.`package`) }
        a.menu(R.id.action_privacy_policy)
        assertEquals("https://policy.example/twitter-policy/", a.started().dataString)
        a.menu(R.id.action_follow_us)
        assertEquals("com.twitter.android", a.started().`package`)
        a.menu(R.id.action_setting)
        assertEquals(NewSettingsActivity::class.java.name, a.started().component?.className)
        a.menu(R.id.action_goto_twitter)
        // With no Twitter app installed on the test device, this item shows a toast instead of
        // starting anything.
        assertTrue(toasted(a.getString(R.string.no_twitter_installed)))
    }

    @Test
    fun overflowItemsShowTheirDialogs() {
        val a = launch().get()
        a.menu(R.id.action_share_app)
        (ShadowDialog.getLatestDialog() as MaterialDialog).button(a.getString(R.string.share_now)).performClick()
        assertEquals(Intent.ACTION_CHOOSER, a.started().action)
        a.menu(R.id.action_rate_us)
        ShadowDialog.getLatestDialog().run {
            // A five-star rating enables the rate button, and clicking it opens the store listing
            // for this package.
            findViewById<MaterialRatingBar>(R.id.rate).rating = 5f
            assertTrue(findViewById<View>(R.id.ratenow).isEnabled)
            findViewById<View>(R.id.ratenow).performClick()
        }
        assertTrue(a.started().dataString!!.startsWith("market://details?id=" + app.packageName))
        a.menu(R.id.action_feedback)
        (ShadowDialog.getLatestDialog() as MaterialDialog).run {
            findViewById<EditText>(R.id.text_input).setText("slow")
            button(a.getString(R.string.submit)).performClick()
        }
        assertTrue(toasted(a.getString(R.string.feedback_toast)))
    }

    @Test
    fun overflowHowToAndSwitchViewChangeTheScreen() {
        val a = launch().get()
        val tabs = a.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Downloads is selected first, so the how-to item has to switch back to Home and show the
        // guide.
        tabs.selectedItemId = R.id.menu_download
        a.menu(R.id.action_how_to_download)
        assertEquals(R.id.menu_home, tabs.selectedItemId)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.download_guide).visibility)
        val downloads = a.supportFragmentManager.fragments.filterIsInstance<DownloadFragment>().single()
        // Compared against the starting state, so the test holds whichever view is the default.
        val compact = downloads.isCompactView()
        a.menu(R.id.action_switch_view_type)
        assertNotEquals(compact, downloads.isCompactView())
    }

    @Test
    fun logItemOpensLoginThenLogsOut() {
        val c = launch()
        val a = c.get()
        // The MenuItem is kept so that its title can be read again after resume changes it.
        val item = a.findViewById<Toolbar>(polaris.ad.R.id.toolbar).menu.findItem(R.id.action_log)
        a.menu(R.id.action_log)
        assertEquals(LoginAlartActivity::class.java.name, a.started().component?.className)
        // Logging in outside the login screen, then pausing and resuming, makes the activity
        // retitle the item to log out.
        TwitterManager.shared.setCookie("auth_token=t; ct0=c", "c", "1")
        c.pause().resume()
        assertEquals(a.getString(R.string.log_out), item.title)
        a.menu(R.id.action_log)
        // A second tap while logged in logs out: the CSRF token is cleared, the title reverts and
        // a toast confirms.
        assertNull(TwitterManager.shared.csrfToken)
        assertEquals(a.getString(R.string.save_dialog_action), item.title)
        assertTrue(toasted(a.getString(R.string.log_out_success)))
    }

    @Test
    fun loginScreenStoresTheSignInCookies() {
        val a = launch().get()
        a.menu(R.id.action_log)
        val login = Robolectric.buildActivity(LoginAlartActivity::class.java, a.started()).setup().get()
        // The three cookies are set on the x.com domain; from them the test expects CSRF token c0
        // and user id 42.
        listOf("auth_token=t0", "twid=u%3D42", "ct0=c0").forEach { CookieManager.getInstance().setCookie("https://x.com", it) }
        // 11 s of looper time let the login screen's posted cookie check run; it stores the tokens
        // and finishes.
        idle(11000)
        assertEquals("c0", TwitterManager.shared.csrfToken)
        assertEquals("42", TwitterManager.shared.userId)
        assertTrue(login.isFinishing)
    }

    @Test
    fun loginScreenClosesOnCloseAndBack() {
        val a = launch().get()
        a.menu(R.id.action_log)
        val intent = a.started()
        val login = Robolectric.buildActivity(LoginAlartActivity::class.java, intent).setup().get()
        login.findViewById<View>(R.id.close).performClick()
        // Close starts MainActivity explicitly as well as finishing the login screen.
        assertEquals(MainActivity::class.java.name, a.started().component?.className)
        assertTrue(login.isFinishing)
        // A second instance from the same intent checks back on its own.
        val again = Robolectric.buildActivity(LoginAlartActivity::class.java, intent).setup().get()
        again.onBackPressed()
        assertTrue(again.isFinishing)
    }

    @Test
    fun removeAdsShowsThePriceAndEndsNotBought() {
        val a = launch().get()
        // More idling, so the price read during launch is stored before it is compared.
        idle(2000)
        assertEquals("$1.99", prefs.purchasePrice)
        a.menu(R.id.action_remove_ads)
        val guide = ShadowDialog.getLatestDialog()
        assertEquals("$1.99", guide.findViewById<TextView>(R.id.realprice).text.toString())
        // The dialog shows the price and twice it as the original price, so 1.99 gives 3.98.
        assertEquals("$3.98", guide.findViewById<TextView>(R.id.originprice).text.toString())
        guide.findViewById<View>(R.id.ad_buy_now).performClick()
        idle(1000)
        // Buy now starts the purchase flow, but nothing is bought in the test, so alReadyBuy stays
        // false and no bought toast appears.
        assertFalse(prefs.alReadyBuy)
        assertFalse(toasted(a.getString(R.string.user_buyed)))
    }

    @Test
    fun updateCheckFollowsItsType() {
        // Each call rewrites the remote defaults: version 10200 lies inside the 10000 to 10200
        // range, and only update_type changes.
        fun type(t: Int) = remote("versioncode" to "10200", "force_update_action" to
                """{"update_min_ver":"10000","update_max_ver":"10200","update_url":"market://details?id=up","update_title":"New","update_info":"Fixes","update_type":$t,"update_interval":1}""")
        type(1)
        launch()
        // Type 1 only posts a notification, whose content intent opens update_url.
        val notice = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New", notice.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("market://details?id=up", shadowOf(notice.contentIntent).savedIntent.dataString)
        type(2)
        launch()
        ShadowDialog.getLatestDialog().run {
            assertTrue(isShowing)
            // Type 2 shows the update dialog with the later button hidden.
            assertEquals(View.GONE, findViewById<View>(R.id.laterupdate).visibility)
        }
        type(3)
        launch()
        // Type 3 shows the later button and records when the dialog was shown.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.laterupdate).visibility)
        assertTrue(prefs.updateDialogShowTime > 0)
        val shown = ShadowDialog.getShownDialogs().size
        // With that show time recorded, an immediate relaunch adds no further dialog.
        launch()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun storageDenialExplainsThenFinishes() {
        // The request runs below Android 13 only; the tests' runtime is 35 (the one with Arm's native libraries).
        ReflectionHelpers.setStaticField(android.os.Build.VERSION::class.java, "SDK_INT", 32)
        // finally restores 35 even if launch throws, so later tests never run at the lowered SDK
        // level.
        val a = try { launch().get() } finally {
            ReflectionHelpers.setStaticField(android.os.Build.VERSION::class.java, "SDK_INT", 35)
        }
        val request = shadowOf(a).lastRequestedPermission
        // Index 1 of the requested permissions must be write storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[1])
        val denied = IntArray(2) { PackageManager.PERMISSION_DENIED }
        // Request code 10 with every permission denied brings up the explanation dialog.
        a.onRequestPermissionsResult(10, request.requestedPermissions, denied)
        val explain = ShadowDialog.getLatestDialog()
        assertTrue(explain.isShowing)
        explain.findViewById<View>(R.id.permission_allow).performClick()
        // Allow opens this app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, a.started().action)
        // A second denial with the same code finishes the activity.
        a.onRequestPermissionsResult(10, request.requestedPermissions, denied)
        assertTrue(a.isFinishing)
    }

    @Test
    fun backShowsTheExitAdOrFinishes() {
        val a = launch().get()
        a.onBackPressed()
        val exit = ShadowDialog.getLatestDialog()
        // When online, the exit dialog holds one ad view in its container.
        assertEquals(1, exit.findViewById<ViewGroup>(R.id.exitad).childCount)
        exit.findViewById<View>(R.id.exit).performClick()
        assertTrue(a.isFinishing)
        val offline = launch().get()
        // Offline, back finishes at once, without the exit dialog.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        offline.onBackPressed()
        assertTrue(offline.isFinishing)
    }

    @Test
    fun copiedTweetLinkPostsTheNotification() {
        // With quick download mode on, launch starts ClipboardService; its started intent is then
        // used to create the service here.
        prefs.quickDownloadMode = true
        launch()
        Robolectric.buildService(ClipboardService::class.java, shadowOf(app).nextStartedService).create()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        // A tweet link inside other text is enough to post the notification.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "look https://twitter.com/a/status/123"))
        val open = shadowOf(notices.allNotifications.single().contentIntent)
        assertEquals(MainActivity::class.java.name, open.savedIntent.component?.className)
        // Android 12 and later require pending intents to declare mutability, so the flag must be
        // set.
        assertTrue(open.flags and PendingIntent.FLAG_IMMUTABLE != 0)
        clipboard.setPrimaryClip(ClipData.newPlainText("", "hello"))
        // Copying text without a link removes the notification again.
        assertTrue(notices.allNotifications.isEmpty())
    }

    @Test
    fun pushUrlIsRouted() {
        // The ?s=20 query is dropped, and the link goes to the Twitter app package.
        val c = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("url", "https://twitter.com/a/status/1?s=20"))
        val a = c.get()
        a.started().let { assertEquals("https://twitter.com/a/status/1", it.dataString); assertEquals("com.twitter.android", it.`package`) }
        c.newIntent(Intent(app, MainActivity::class.java).putExtra("url", "app://jump.action?page=setting"))
        assertEquals(NewSettingsActivity::class.java.name, a.started().component?.className)
        c.newIntent(Intent(app, MainActivity::class.java).putExtra("url", "market://details?id=other"))
        assertEquals("com.android.vending", a.started().`package`)
    }

    @Test
    fun sharedLinkReachesThePasteBox() {
        TwitterManager.shared.setCookie("auth_token=t; ct0=c", "c", "1")
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://x.com/standin_clips/status/1700000000000000001")
        // Resolving the share intent against this package shows that MainActivity is its manifest
        // target.
        val target = app.packageManager.resolveActivity(share.setPackage(app.packageName), 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, target.name)
        // The server and base-URL property are set up here and cleaned up in finally, since this
        // class has no setUp for them.
        val server = TwitterStubServer.start(0)
        System.setProperty(TwitterApi.BASE_URL_PROPERTY, server.baseUrl())
        try {
            val a = launch(share).get()
            // The x.com host is rewritten to twitter.com in the paste box.
            assertEquals("https://twitter.com/standin_clips/status/1700000000000000001", a.findViewById<EditText>(R.id.url_edit).text.toString())
        } finally {
            server.stop()
            System.clearProperty(TwitterApi.BASE_URL_PROPERTY)
        }
    }

    @Test
    fun closedLoginScreenStopsWatchingTheCookies() {
        val a = launch().get()
        a.menu(R.id.action_log)
        val login = Robolectric.buildActivity(LoginAlartActivity::class.java, a.started()).setup().get()
        // Cookies set after close must not be picked up; the CSRF token stays null.
        login.findViewById<View>(R.id.close).performClick()
        listOf("auth_token=t0", "twid=u%3D42", "ct0=c0").forEach { CookieManager.getInstance().setCookie("https://x.com", it) }
        idle(11000)
        assertNull(TwitterManager.shared.csrfToken)
    }
}
