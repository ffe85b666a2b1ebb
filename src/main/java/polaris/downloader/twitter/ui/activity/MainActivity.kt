/*
 * Hosts the app's two tabs, home and downloads, under a bottom navigation bar and toolbar menu,
 * and wraps them with ads, billing, update checks, consent, storage permission and analytics
 * reports. onCreate sets up the ad SDKs, billing and the remote interstitial gap, and builds the
 * fragments in initView. It then routes any shared link or push URL and posts delayed ad preloads,
 * the update check and the price fetch on a main-looper handler. Tab switches go through
 * selectFragment, while flags in userPrefs decide which ads, badges and menu icons appear.
 * Companion fields hold the interstitial cap and the latest instance.
 */
package polaris.downloader.twitter.ui.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import butterknife.ButterKnife

import com.afollestad.materialdialogs.MaterialDialog
import com.anthonycr.grant.PermissionsManager
import com.anthonycr.grant.PermissionsResultAction
import com.google.android.gms.ads.AdSize
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson

import java.math.BigDecimal
import java.util.ArrayList

import javax.inject.Inject

import polaris.ad.AdViewBinder
import polaris.ad.adapters.FuseAdLoader
import polaris.ad.adapters.IAdAdapter
import polaris.downloader.dialog.DialogItem
import polaris.downloader.fivestar.FiveStarDialog
import polaris.downloader.twitter.App
import polaris.downloader.twitter.BuildConfig
import polaris.downloader.twitter.billing.BillingGuideDialog
import polaris.downloader.twitter.billing.BillingManager
import polaris.downloader.twitter.di.injector
import polaris.downloader.twitter.extractor.Twitter
import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.preference.UserPreferences
import polaris.downloader.twitter.remoteconfig.RemoteConfig
import polaris.downloader.twitter.service.ClipboardService
import polaris.downloader.twitter.settings.activity.NewSettingsActivity
import polaris.downloader.twitter.solu0711.TwitterManager
import polaris.downloader.twitter.ui.dialog.DownloaderDialog
import polaris.downloader.twitter.ui.fragment.DownloadFragment
import polaris.downloader.twitter.ui.fragment.HomeFragment
import polaris.downloader.twitter.ui.update.UpdateBean
import polaris.downloader.twitter.ui.update.UpdateDialogUtil
import polaris.downloader.twitter.ui.update.UpdateNotification
import polaris.downloader.twitter.ui.widget.ToastCompat
import polaris.downloader.twitter.util.DeviceUtils
import polaris.downloader.twitter.util.DialogHelperNew
import polaris.downloader.twitter.util.NetworkUtils
import polaris.downloader.twitter.util.PermissionUtils
import polaris.downloader.twitter.util.ShareUtils
import polaris.downloader.twitter.videoplayer.Utils
import polaris.firebase.base.BaseDataReportUtils

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

/**
 * Also acts as HomeFragment.InfoCallback: the fragment calls shareApps, backHomePage and
 * backDownloadPage here to open the share dialog or switch tabs.
 */
class MainActivity : BaseActivity(), HomeFragment.InfoCallback {

    /**
     * initView creates both tab fragments or recovers them by tag, and later code reaches them
     * through these references with !!, so initView must have run before any tab switch.
     */
    internal var homeFragment: HomeFragment? = null
    private var toolbar: Toolbar? = null
    internal var downloadFragment: DownloadFragment? = null
    /**
     * Its listener, set in initView, drives tab switches; showBadgeView and removeBadgeView take
     * its first child as the menu view.
     */
    private var bottom_navigation: BottomNavigationView? = null
    @Inject lateinit var userPrefs: UserPreferences

    /**
     * backDownloadPage raises it before it selects the downloads tab, and the downloads branch of
     * the navigation listener clears it.
     */
    private var mIsAutoGoDownload: Boolean = false
    private var familyAppMenu: MenuItem? = null
    /**
     * The menu item references stay null until onCreateOptionsMenu runs, so every use, including
     * the delayed block in onResume, checks them first.
     */
    internal var switchMenu: MenuItem? = null
    private var removeAdMenu: MenuItem? = null
    private var loginAppMenu: MenuItem? = null
    /**
     * True while the exit dialog is showing; onBackPressed opens no second dialog while it is set,
     * and the dialog's dismiss listener resets it.
     */
    private var isConfirmDialogShow = false
    private var mAdContainer: LinearLayout? = null
    /**
     * Overlay shown during the 500 ms before an interstitial appears in showInterstitail, and
     * hidden 300 ms after the ad is shown.
     */
    private var mAdLoadingPage: View? = null

    /**
     * Bound to the main looper, so the delayed tasks posted from onCreate, onResume and
     * showInterstitail run on the UI thread. MainHandler ignores messages, so only posted
     * runnables do any work.
     */
    private val mHandler = MainHandler(Looper.getMainLooper())
    val handler: Handler
        get() = mHandler
    /**
     * Reused for type-2 update dialogs and dismissed when the remote version is not newer; type-3
     * dialogs use a fresh instance instead.
     */
    private var updateDialog = UpdateDialogUtil()
    /**
     * Storage-permission dialog that showPermissDialog builds once and shows again on later calls;
     * onRequestPermissionsResult dismisses it when access is granted.
     */
    private var dialogNew: MaterialDialog? = null

    /**
     * Null until initBilling succeeds. startGoogleBilling creates it on demand, and the other
     * calls skip billing work while it is null.
     */
    private var billingManager: BillingManager? = null

    /**
     * Preferences named after the package, opened in onCreate before getFlavorChannel, which reads
     * the first_open flag from them.
     */
    private var sp: SharedPreferences? = null

    /**
     * Order matters here. Ad SDKs start before super.onCreate, injection must come before any
     * userPrefs read, and setContentView must come before the view lookups. initView must run
     * before a shared link is handed to homeFragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        FuseAdLoader.initAdmob(this)
        FuseAdLoader.initApplovin(this)
        super.onCreate(savedInstanceState)
        // If injection or billing setup throws, the error is swallowed and billingManager stays
        // null, so the later null checks skip billing.
        try {
            injector.inject(this)
            initBilling()
        } catch (e: Exception) {

        }

        // Resetting the last-shown time to 0 lets the first showInterstitail call pass the gap
        // check, because the current time far exceeds any gap.
        INTER_AD_SHOWED = 0
        // The remote value is in seconds with a floor of 80. For example, 60 gives 80000 ms and
        // 150 gives 150000 ms.
        val gapConfig = RemoteConfig.getLong("inters_gap")
        if (gapConfig < 80) {
            INTER_AD_GAP = 80000L
        } else {
            INTER_AD_GAP = gapConfig * 1000
        }

        if (billingManager != null) {
            billingManager!!.checkUserBuyedState()
        }

        setContentView(R.layout.activity_main)
        toolbar = findViewById(polaris.ad.R.id.toolbar)
        bottom_navigation = findViewById(R.id.bottom_navigation)
        initStatusBar()
        initNavigationBar()
        setSupportActionBar(toolbar)
        loadMainAd()
        mAdLoadingPage = findViewById(R.id.load_ad)


        supportActionBar?.title = resources.getString(polaris.ad.R.string.app_name)
        if (toolbar != null) {
            toolbar!!.overflowIcon = resources.getDrawable(R.drawable.ic_more_black_24dp)

        }
        ButterKnife.bind(this)
        sp = this.getSharedPreferences(this.packageName, 0)

        initView()

        val versionName = BuildConfig.VERSION_NAME

        // Channel reporting runs only for version names that contain the letter P, in either case.
        if (versionName.contains('P', true)) {
            getFlavorChannel(this)
        }

        // A link delivered in the launching intent is pasted into the home tab, which initView has
        // just created.
        val shareLink = getShareLinkFromIntent(intent)
        if (!TextUtils.isEmpty(shareLink)) {
            homeFragment?.pasteFromShareLink(shareLink!!)
        }


        // One second after creation, the home slots are preloaded, but only after a first
        // successful download. The downloads slot is always preloaded, and then the remote update
        // config is checked.
        mHandler?.postDelayed({

            if (userPrefs.downloadSuccessFirst) {
                loadHomeAd()
            }
            loadDownloadAd()

            checkVersionUpdate()

        }, 1000)

        // Three seconds after creation, the product price is fetched for users who have not bought
        // ad removal, provided billing was set up.
        mHandler?.postDelayed({
            if (!userPrefs.alReadyBuy) {
                if (billingManager != null) {
                    billingManager!!.getSkuPrice()
                }

            }
        }, 3000)

        try {
            // Below Android 13, read and write storage access is requested when write access is
            // missing; request code 10 is the one onRequestPermissionsResult checks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 10)
                }
            }
        }catch (e: Exception){

        }


        // Launches opened from a notification carry a url extra, which processPushIntent routes.
        if (intent != null) {
            processPushIntent(intent!!)
        }

        // The consent form is requested only after the first successful download.
        if (userPrefs.downloadSuccessFirst){
            checkUMP()
        }


    }
    /**
     * Preloads are skipped for ad-free users, and the home slots wait for the first successful
     * download. Auto-reload is switched on for both native slots in every case.
     */
    private fun loadMainAd() {
        if (!App.instance.isAdFree()) {
            if (userPrefs.downloadSuccessFirst) {
                FuseAdLoader.get("slot_home_native", this@MainActivity).preLoadAd(this@MainActivity)
                FuseAdLoader.get("slot_homepage_banner", this@MainActivity).preLoadAd(this@MainActivity)
            }
            FuseAdLoader.get("slot_downloads_native", this@MainActivity).preLoadAd(this@MainActivity)
            FuseAdLoader.get("slot_download_banner", this@MainActivity).preLoadAd(this@MainActivity)
        }
        FuseAdLoader.get("slot_home_native", this@MainActivity).setAutoLoad(true)
        FuseAdLoader.get("slot_downloads_native", this@MainActivity).setAutoLoad(true)
    }

    /**
     * Requests the instance ID asynchronously. A failed task is logged and ends the listener, and
     * a successful one's token is only read. The trailing log runs at once, before the listener
     * fires.
     */
    private fun getToken() {
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.e("getToken()--", "main-getInstanceId failed", task.exception)
                    return@OnCompleteListener
                }

                // Get new Instance ID token
                task.result?.token
            })
        Log.e("getToken()--", "-body-")
    }

    /**
     * Routes a url extra. Market and Play links go to the Play Store app, and supported tweet
     * links open through ShareUtils.openInTwitter. A jump.action link opens settings when it
     * contains setting and otherwise serves as an intent action. Anything else opens with
     * ACTION_VIEW.
     */
    private fun processPushIntent(intent: Intent) {
        if (intent.getStringExtra("url") == null) {
            return
        }
        val url = intent.getStringExtra("url")
        if (TextUtils.isEmpty(url)) return

        try {
            // The reported value is capped at 100 characters, so a 150-character URL is sent as
            // its first 100.
            var safeUrl = url!!
            if (url.length>100){
                safeUrl = url.substring(0,100)
            }
            DataReportUtils.getInstance().report("fcm_notification_click","key_url=",safeUrl)

        } catch (e: Exception) {

        }

        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

            if (url!!.contains("market://details?id=") || url.contains("play.google.com")) {
                intent.setPackage("com.android.vending")
                this.startActivity(intent)
            } else if (Twitter.isSupport(url)) {
                ShareUtils.openInTwitter(this, url)
            } else if (url.contains("jump.action")) {
                // Here the whole URL string becomes the intent action, not its data.
                val intent = Intent(url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (url.contains("setting")) {
                    this.startActivity(Intent(this, NewSettingsActivity::class.java))
                } else {
                    this.startActivity(intent)
                }
            } else {
                this.startActivity(intent)
            }

        } catch (e: Exception) {
            // If the targeted launch throws, for instance when no Play Store app can take a
            // package-bound intent, it retries as a plain ACTION_VIEW and ignores a second
            // failure.
            try {
                this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e1: Exception) {

            }

        }

    }

    /**
     * Acts only when the remote versioncode exceeds 10172 and 10172 lies between the JSON's
     * update_min_ver and update_max_ver, both ends included.
     */
    private fun checkVersionUpdate() {
        val versionCode = RemoteConfig.getLong("versioncode")
        try {
            Log.e("updateTest", "update content first: $versionCode")
            // A remote code of 10172 or lower means no update, so any dialog already showing is
            // dismissed.
            if (versionCode <= 10172L) {
                updateDialog.dismissDialog()
                return
            }
            val configStr = RemoteConfig.getString("force_update_action") ?: return
            // A parse failure, a missing range bound, or a null title, body or URL hit by !!
            // throws into the catch, which only logs.
            val config = Gson().fromJson(configStr, UpdateBean::class.java)
            val updateMinVer = config.update_min_ver
            val updateMaxVer = config.update_max_ver
            val updateJsonVer = config.update_json_ver
            val updateUrl = config.update_url
            Log.e("updateTest", "update content before: $updateMinVer  $updateMaxVer")
            if (10172 >= updateMinVer!!.toInt() && 10172 <= updateMaxVer!!.toInt()) {
                val mTitle = config.update_title
                val mBody = config.update_info
                val updateType = config.update_type
                val updateInterval = config.update_interval
                Log.e("updateTest", "update content: $mTitle  $mBody  $updateType  $updateInterval")
                // Type 1 posts a notification, type 2 opens the reusable dialog, and type 3 shows
                // a dialog at most once per update_interval days; other values do nothing.
                when (updateType) {
                    1 ->
                        UpdateNotification().createBaseNotify(updateUrl, mTitle, mBody)
                    2 -> {
                        Log.e("updateTest", "update content 22")
                        updateDialog.initDialog(this, mBody!!, mTitle!!, 2, updateUrl!!)
                    }
                    3 -> {
                        val now = System.currentTimeMillis()
                        val oldTime = userPrefs.updateDialogShowTime
                        // interval is given in days
                        if (now - oldTime > updateInterval!! * 24L * 60 * 60 * 1000) {
                            UpdateDialogUtil().showUpdateDialog(this, mBody, mTitle, 3, updateUrl!!)
                        }


                    }
                }
            }
        } catch (e: Exception) {
            Log.e("updateTest", "update content 22 error: ")
        }

    }

    private fun loadDownloadAd() {
        FuseAdLoader.get("slot_downloads_native", this@MainActivity).preLoadAd(this@MainActivity)
    }

    /**
     * Called by HomeFragment. It reports the popup show, and shareApp(true) then uses the popup
     * event names.
     */
    override fun shareApps() {
        DataReportUtils.getInstance().report("shareapp_popup_show")
        shareApp(true)
    }

    private fun initBilling() {
        billingManager = BillingManager(this)

    }

    /**
     * The width is in dp across the screen, with a 300:250 height. For a 360 dp wide screen, 360 *
     * 250 / 300 gives 300 dp, and integer division drops any remainder.
     */
    private val bannerSize: AdSize
        get() {
            val width = DeviceUtils.px2dip(App.instance, DeviceUtils.getScreenWidth(App.instance))
            val height = width * 250 / 300
            return AdSize(width, height)
        }

    /**
     * Besides the home native and banner slots, this also preloads the AppLovin banner slot.
     */
    private fun loadHomeAd() {
        FuseAdLoader.get("slot_home_native", this@MainActivity).preLoadAd(this@MainActivity)
        FuseAdLoader.get("slot_homepage_banner", this@MainActivity).preLoadAd(this@MainActivity)
        FuseAdLoader.get("slot_applovin_banner", this@MainActivity).preLoadAd(this@MainActivity)
    }

    /**
     * Called after each interstitial attempt, and from onResume whenever the slot has no valid
     * cache.
     */
    private fun loadDownloadInsterAd() {
        FuseAdLoader.get("slot_downloads_insterstitial", this@MainActivity).preLoadAd(this@MainActivity)
    }

    /**
     * Returns null for a null intent or a missing extra. A link shared by another app (ACTION_SEND)
     * comes as EXTRA_TEXT.
     */
    private fun getShareLinkFromIntent(intent: Intent?): String? {
        return if (intent != null) intent.getStringExtra(KEY_EXTRA_SHARE_URL) ?: intent.getStringExtra(Intent.EXTRA_TEXT) else null

    }

    /**
     * Handles a relaunch of the running activity. Push URLs and shared links are routed as in
     * onCreate, and mIsAutoGoHome is raised so the next home-tab selection skips its click
     * reports.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent != null) {
            processPushIntent(intent)
        }
        val shareLink = getShareLinkFromIntent(intent)

        if (!TextUtils.isEmpty(shareLink)) {
            homeFragment?.pasteFromShareLink(shareLink!!)
        }

        mIsAutoGoHome = true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Overflow icons are turned on only when the menu is a MenuBuilder and the system language
        // is not ur, ar or fa.
        val lan = DeviceUtils.getSystemLanguage()
        if (!"ur".equals(lan) && !"ar".equals(lan) && !"fa".equals(lan) && menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }
        // These items are kept so that onResume, the tab listener and the menu handlers can later
        // change their icons, titles and visibility.
        switchMenu = menu.findItem(R.id.action_switch_view_type)
        removeAdMenu = menu.findItem(R.id.action_remove_ad)
        familyAppMenu = menu.findItem(R.id.action_family)
        loginAppMenu = menu.findItem(R.id.action_log)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            R.id.action_family -> {
                try {
                    DataReportUtils.getInstance().report("home_more_family_click")
                    // Opens a Play Store search inside the Play Store app. If startActivity
                    // throws, the catch skips the icon reset below.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Publisher"))
                    intent.setPackage("com.android.vending")
                    startActivity(intent)

                    // onResume sets moreShow when it shows the red point. Clicking here restores
                    // the plain icons and sets redPointShow, so onResume shows no red point again.
                    if (userPrefs.moreShow) {
                        if (toolbar != null) {
                            toolbar!!.overflowIcon = resources.getDrawable(R.drawable.ic_more_black_24dp)
                        }
                        if (familyAppMenu != null) {
                            familyAppMenu!!.setIcon(R.drawable.ic_widgets_black_24dp)
                        }
                        userPrefs.redPointShow = true
                    }

                } catch (e: Exception) {

                }

                return true
            }
            R.id.action_goto_twitter -> {
                DataReportUtils.getInstance().report("home_ig_click")
                gotoTwitter()
                return true
            }
            R.id.action_how_to_download -> {
                DataReportUtils.getInstance().report("home_more_howto_click")
                gotoHowto()
                return true
            }
            R.id.action_feedback -> {
                DataReportUtils.getInstance().report("home_more_feedback_click")
                showFeedbackDialog()
                return true
            }
            R.id.action_rate_us -> {
                DataReportUtils.getInstance().report("home_more_rateus_click")
                rateUs()
                return true
            }
            R.id.action_privacy_policy -> {
                DataReportUtils.getInstance().report("home_more_private_click_on")
                privacyPolicy()
                return true
            }
            R.id.action_share_app -> {
                DataReportUtils.getInstance().report("home_more_shareapp_click")
                DataReportUtils.getInstance().report("shareapp_settings_show")
                shareApp(false)
                return true
            }
            R.id.action_follow_us -> {
                DataReportUtils.getInstance().report("home_more_followus_click")
                followUs()
                return true
            }
            R.id.action_setting -> {
                DataReportUtils.getInstance().report("home_more_setting_click")
                setting()
                return true
            }
            R.id.action_remove_ads -> {
                DataReportUtils.getInstance().report("home_more_removeads_click")
                showRemoveAdsDialog()
                return true
            }
            // Reports which tab the tap came from, judged by whether the home fragment is hidden,
            // then opens the same flow as the overflow remove-ads item.
            R.id.action_remove_ad -> {
                if (removeAdMenu != null) {
                    removeAdMenu!!.setIcon(R.drawable.ic_remove_ad_back_black_24dp)
                }

                if (homeFragment?.isHidden!!) {
                    DataReportUtils.getInstance().report("adfree_download_click")
                    DataReportUtils.getInstance().reportNew("adfree_download_click")
                } else {
                    DataReportUtils.getInstance().report("adfree_home_click")
                    DataReportUtils.getInstance().reportNew("adfree_home_click")
                }
                showRemoveAdsDialog()
                return true
            }
            R.id.action_log -> {
                DataReportUtils.getInstance().report("home_more_followus_click")
                // A non-null csrfToken counts as logged in, so this item logs out and resets its
                // title; otherwise it opens the login screen. onResume sets the title from the
                // same test.
                if(TwitterManager.shared.csrfToken != null) {
                    TwitterManager.shared.logout()
                    if (loginAppMenu != null) {
                        loginAppMenu!!.setTitle(R.string.save_dialog_action)
                    }
                    Toast.makeText(this, R.string.log_out_success, Toast.LENGTH_SHORT).show()
                }else {
                    startActivity(Intent(this, LoginAlartActivity::class.java))
                }
                return true
            }
            // Toggles the downloads list layout, then sets the icon from the new state: compact
            // view shows the stream icon, and any other view shows the compact icon.
            R.id.action_switch_view_type -> {
                if (downloadFragment != null) {
                    downloadFragment!!.switchViewType()
                }
                if (switchMenu != null) {
                    switchMenu!!.setIcon(if (downloadFragment != null && downloadFragment!!.isCompactView())
                        R.drawable.ic_stream_view_black_24dp
                    else
                        R.drawable.ic_compact_view_black_24dp)
                }

                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Clears whichever red-point flag onResume raised, then either goes straight to billing or
     * shows a guide dialog that compares the store price with a doubled price. With no network, an
     * empty price, an existing purchase or an exception while parsing, it falls back to
     * startGoogleBilling.
     */
    private fun showRemoveAdsDialog() {

        // Setting removeAdFirstShow stops the first red-point rule in onResume from firing again,
        // and clearing removeAdSecondShow does the same for the second rule.
        if (userPrefs.removeAdPointshow1) {
            userPrefs.removeAdFirstShow = true
        }

        if (userPrefs.removeAdPointshow2) {
            userPrefs.removeAdSecondShow = false
        }

        val szPrice = userPrefs.purchasePrice

        if (NetworkUtils.isNetworkConnected() && szPrice.length > 0 && !userPrefs.alReadyBuy) {
            try {
                // A remote value of 2 skips the guide dialog, while 1 only adds the adfree_a
                // report before the dialog.
                if (RemoteConfig.getLong("ad_free_nowindow").toInt() == 2) {
                    startGoogleBilling()
                    DataReportUtils.getInstance().report("adfree_b")
                } else {
                    if (RemoteConfig.getLong("ad_free_nowindow").toInt() == 1) {
                        DataReportUtils.getInstance().report("adfree_a")
                    }
                    // price text either starts with the currency sign or ends with it
                    val isReverse = szPrice[0].isDigit()
                    var index = 0
                    var maxIndex = 0
                    // With a leading sign the loop stops at the first digit, which it stores in
                    // index. With a trailing sign it runs to the end, so maxIndex ends on the last
                    // digit.
                    for (i in 0 until szPrice.length) {
                        val c = szPrice[i]
                        if (c.isDigit()) {
                            maxIndex = i
                            if (!isReverse) {
                                index = i
                                break
                            }
                        }
                    }


                    val digit: String
                    var signal: String? = null
                    val originPrice: String
                    val digitdigit: String

                    // Example with a leading sign: "$1.99" gives index 1, signal "$" and digit
                    // "1.99".
                    if (!isReverse) {

                        signal = szPrice.substring(0, index)
                        digit = szPrice.substring(index)
                        digitdigit = digit.replace(",", ".")
                        originPrice = szPrice.replace(",", ".")
                    } else {
                        // Example with a trailing sign: "1,99 €" gives maxIndex 3, signal " €" and
                        // digit "1,99", which becomes "1.99".
                        signal = szPrice.substring(maxIndex + 1)
                        digit = szPrice.substring(0, maxIndex + 1)
                        digitdigit = digit.replace(",", ".")
                        originPrice = szPrice.replace(",", ".")
                    }


                    val num1 = Utils.string2BigDecimal(digitdigit)

                    // Commas become dots before parsing. If Utils.string2BigDecimal yields 1.99,
                    // money is "3.98".
                    val money = num1.multiply(BigDecimal(2)).toString()

                    // The dialog gets the original price, with commas replaced, and the doubled
                    // price with the sign put back on its original side, for example "$3.98" or
                    // "3.98 €".
                    BillingGuideDialog(this@MainActivity).showBillingDialog(originPrice, if (!isReverse) signal!! + money else money + signal)

                }
            } catch (e: Exception) {
                startGoogleBilling()
            }

        } else {
            startGoogleBilling()
        }


    }

    /**
     * Creates the billing manager on demand when setup in onCreate failed, then starts the store
     * connection with no callback.
     */
    private fun startGoogleBilling() {
        if (billingManager == null) {
            billingManager = BillingManager(this)
        }
        if (billingManager != null) {
            billingManager!!.startConnection(null)
        }

    }

    /**
     * Recovers fragments by tag, so a recreated activity does not add second copies, and adds any
     * missing ones in one transaction. Running it at once makes isAdded true for selectFragment.
     */
    private fun initView() {
        val transaction = supportFragmentManager.beginTransaction()
        homeFragment = supportFragmentManager.findFragmentByTag(TAG_FRAGMENT_HOME) as HomeFragment?
        downloadFragment = supportFragmentManager.findFragmentByTag(TAG_FRAGMENT_DOWNLOAD) as DownloadFragment?
        if (homeFragment == null) {
            homeFragment = HomeFragment()
            transaction.add(R.id.content_frame, homeFragment!!, TAG_FRAGMENT_HOME)
        }
        // HomeFragment calls this to put a badge on navigation item 1, and the downloads branch
        // below removes it.
        homeFragment?.badgeInterface = object : BadgeInterface {
            override fun showBadge() {
                showBadgeView(1)
            }
        }
        if (downloadFragment == null) {
            downloadFragment = DownloadFragment()
            transaction.add(R.id.content_frame, downloadFragment!!, TAG_FRAGMENT_DOWNLOAD)
        }
        transaction.commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
        // Raised so that the programmatic home selection at the end of this method does not report
        // home-tab clicks; the home branch clears it.
        mIsAutoGoHome = true
        selectFragment(homeFragment!!, TAG_FRAGMENT_HOME)
        // Every branch returns true, so the tapped item shows as selected. Both branches show the
        // remove-ads item unless a purchase exists, and only the downloads tab shows the view-type
        // switch.
        bottom_navigation?.setOnNavigationItemSelectedListener {
            Log.e("ssssss", "setOnNavigationItemSelectedListener: " + it.itemId)
            when (it.itemId) {
                R.id.menu_download -> {
                    Log.e("ssssss", "menu_download: ")
                    DataReportUtils.getInstance()?.report("downloads_tab_click");
                    DataReportUtils.getInstance()?.report("ad_tab_come_downloads")
                    selectFragment(downloadFragment!!, TAG_FRAGMENT_DOWNLOAD)
                    if (!userPrefs.alReadyBuy) {
                        if (removeAdMenu != null) {
                            removeAdMenu!!.setVisible(true)
                        }
                    }
                    if (downloadFragment != null) {
                        removeBadgeView(1)
                        if (switchMenu != null) {
                            switchMenu!!.setIcon(if (downloadFragment!!.isCompactView())
                                R.drawable.ic_stream_view_black_24dp
                            else
                                R.drawable.ic_compact_view_black_24dp)
                            switchMenu!!.setVisible(true)
                        }
                    }
                    mIsAutoGoDownload = false
                }
                R.id.menu_home -> {
                    Log.e("ssssss", "menu_home: ")
                    // Home selections that code triggers after raising the flag, as in initView
                    // and onNewIntent, skip the click reports. The flag is then cleared, so later
                    // taps are counted.
                    if (!mIsAutoGoHome) {
                        DataReportUtils.getInstance()?.report("ad_tab_come_home")
                        DataReportUtils.getInstance()?.report("home_tab_click")
                        DataReportUtils.getInstance()?.reportNew("home_tab_click")
                    }
                    selectFragment(homeFragment!!, TAG_FRAGMENT_HOME)
                    if (switchMenu != null) {
                        switchMenu!!.setVisible(false)
                    }

                    if (!userPrefs.alReadyBuy) {
                        if (removeAdMenu != null) {
                            removeAdMenu!!.setVisible(true)
                        }
                    }

                    mIsAutoGoHome = false
                }
            }
            true
        }
        // Setting the selected item runs the listener above, so the home branch runs once at
        // startup.
        bottom_navigation?.selectedItemId = R.id.menu_home
    }

    /**
     * Hides every fragment the manager holds, not only the two tabs, before selectFragment shows
     * one.
     */
    private fun hideAllFragments(transaction: FragmentTransaction) {
        Log.e("ssssss", "hide Fragment: ")
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            transaction.hide(fragment)
        }
    }

    /**
     * Reports the channel meta-data from the manifest once. The first_open flag in sp is set after
     * the report, so later launches skip it.
     */
    private fun getFlavorChannel(context: Context) {
        try {
            if (sp != null) {
                val fisrtOpen = sp!!.getBoolean("first_open", false)
                if (!fisrtOpen) {
                    val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    val bundle = Bundle()
                    bundle.putString("channel", applicationInfo.metaData.getString("channel"))
                    DataReportUtils.getInstance().report("source_channel", bundle)
                    sp!!.edit().putBoolean("first_open", true).apply()
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {

        }

    }

    /**
     * Hides all fragments, then shows the target, or adds it under its tag if it is not attached.
     * Allowing state loss keeps a switch made after onSaveInstanceState from throwing.
     */
    private fun selectFragment(fragment: Fragment, tag: String) {

        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        Log.e("ssssss", "Select Fragment: $tag.  " + fragment.isAdded)
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.content_frame, fragment, tag)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * When the Twitter app has no launch intent, the start fails and the catch shows the
     * not-installed toast.
     */
    private fun gotoTwitter() {
        try {
            startActivity(packageManager.getLaunchIntentForPackage("com.twitter.android"))
        } catch (e: Exception) {
            ToastCompat.makeText(this, R.string.no_twitter_installed, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Switches to the home tab first, so the how-to content appears on the visible fragment.
     */
    private fun gotoHowto() {
        bottom_navigation?.selectedItemId = R.id.menu_home
        if (homeFragment != null)
            homeFragment!!.showHowToDownload()
    }

    private fun feedback() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/forms/d/FEEDBACK_FORM_ID/edit")))
    }

    /**
     * Five stars opens the app's Play Store page, while one to four stars, or any other value,
     * opens the feedback dialog. Each rating sends its own report.
     */
    private fun rateUs() {
        FiveStarDialog(this)
                .show(R.string.beg_slogon, object : FiveStarDialog.Listener {

                    override fun onShow() {

                    }

                    override fun onRateClick(star: Int) {
                        when (star) {
                            1 -> {
                                DataReportUtils.getInstance().report("setting_rateus_rate_click_1")
                                showFeedbackDialog()
                            }
                            2 -> {
                                DataReportUtils.getInstance().report("setting_rateus_rate_click_2")
                                showFeedbackDialog()
                            }
                            3 -> {
                                DataReportUtils.getInstance().report("setting_rateus_rate_click_3")
                                showFeedbackDialog()
                            }
                            4 -> {
                                DataReportUtils.getInstance().report("setting_rateus_rate_click_4")
                                showFeedbackDialog()
                            }
                            5 -> {
                                DataReportUtils.getInstance().report("setting_rateus_rate_click_5")
                                ShareUtils.jumptoGooglePlay(this@MainActivity, App.instance.packageName)
                            }
                            else -> showFeedbackDialog()
                        }
                    }

                    override fun onLaterClick() {
                        DataReportUtils.getInstance().report("setting_rateus_later_click")
                    }
                })
    }

    private fun privacyPolicy() {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/twitter-policy/"))
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * isInvoke picks the event names: true for the popup reached through shareApps, false for the
     * overflow menu item.
     */
    private fun shareApp(isInvoke: Boolean) {
        if (isInvoke) DataReportUtils.getInstance().report("shareapp_popup_show")
        DownloaderDialog.showPositiveNegativeDialog(this,
                R.string.share_app, R.string.invite_friend_content, null /* icon */,
                DialogItem(null, ContextCompat.getColor(this, polaris.downloader.fivestar.R.color.colorAccent), R.string.share_now, onClick = {
                    if (isInvoke) {
                        DataReportUtils.getInstance().report("shareapp_popup_sharenow")
                    } else {
                        DataReportUtils.getInstance().report("shareapp_settings_sharenow")
                    }


                    ShareUtils.shareWithFriends(this@MainActivity)
                }
                ),
                DialogItem(null, ContextCompat.getColor(this, polaris.downloader.fivestar.R.color.colorPrimaryDark), R.string.later, onClick = {
                    if (isInvoke) {
                        DataReportUtils.getInstance().report("shareapp_popup_later")
                    } else {
                        DataReportUtils.getInstance().report("shareapp_settings_later")
                    }

                }
                )) {}
    }

    private fun followUs() {
        ShareUtils.openInTwitter(this, "https://www.instagram.com/example.account/")
    }

    /**
     * textedit is the field's live Editable, so pressing submit sends whatever has been typed as
     * the msg parameter of the report. The cancel item goes in the positiveButtom slot.
     */
    private fun showFeedbackDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_feedback, null, false)
        val editText = view.findViewById<EditText>(R.id.text_input)

        val textedit = editText.text
        DownloaderDialog.showNoImageDialog(this, R.string.feedback, view,
                DialogItem(title = R.string.submit, onClick = {

                    DataReportUtils.getInstance().report("setting_rateus_feeback", "msg", textedit.toString())
                    ToastCompat.makeText(this@MainActivity, R.string.feedback_toast, Toast.LENGTH_SHORT).show()
                    DeviceUtils.hideKeyboard(this@MainActivity, view)
                }
                ),
                positiveButtom = DialogItem(title = polaris.downloader.fivestar.R.string.cancel, onClick = {
                    DeviceUtils.hideKeyboard(this@MainActivity, view)
                }
                )) {}
    }

    /**
     * Inflates badge_view into the item at index only when it has no badge_notification child yet,
     * so repeated calls leave a single badge.
     */
    private fun showBadgeView(index: Int) {
        val bottomNavigationMenuView = bottom_navigation?.getChildAt(0) as BottomNavigationMenuView
        val itemView = bottomNavigationMenuView.getChildAt(index) as BottomNavigationItemView

        val badge = itemView.findViewById<View>(R.id.badge_notification)
        if (badge == null) {
            val inflater = LayoutInflater.from(this@MainActivity)
            inflater.inflate(R.layout.badge_view, itemView, true)
        }
    }

    /**
     * Counterpart of showBadgeView; does nothing if the item has no badge.
     */
    private fun removeBadgeView(index: Int) {
        val bottomNavigationMenuView = bottom_navigation?.getChildAt(0) as BottomNavigationMenuView
        val itemView = bottomNavigationMenuView.getChildAt(index) as BottomNavigationItemView
        val badge = itemView.findViewById<View>(R.id.badge_notification)
        if (badge != null) {
            itemView.removeView(badge)
        }
    }

    /**
     * Switches to home directly, then syncs the navigation selection on the UI thread, which runs
     * the home listener branch again. A null fragment or any other exception is ignored.
     */
    override fun backHomePage() {
        try {
            selectFragment(homeFragment!!, TAG_FRAGMENT_HOME)
            runOnUiThread { bottom_navigation?.selectedItemId = R.id.menu_home }
        } catch (e: Exception) {

        }

    }

    /**
     * Stores this instance in the companion's mContext, so it points to the most recently attached
     * MainActivity.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        mContext = this
    }

    /**
     * Implemented in initView and given to HomeFragment, so the fragment can ask for the downloads
     * badge.
     */
    interface BadgeInterface {
        fun showBadge()
    }

    /**
     * With ads allowed and a network, it asks for the top cached native ad from the listed sources
     * in both native slots. If there is no ad, back behaves normally; otherwise the exit dialog
     * opens, at most once.
     */
    override fun onBackPressed() {

        DataReportUtils.getInstance().report("ad_appexit_come")
        val exitAd: IAdAdapter?
        if (!App.instance.isAdFree()) {
            DataReportUtils.getInstance().report("ad_appexit_ad_open")

            if (NetworkUtils.isNetworkConnected()) {

                DataReportUtils.getInstance().report("ad_appexit_with_network")
                val list = ArrayList<String>()
                list.add("adm_h")
                list.add("fb")
                list.add("adm_m")
                list.add("mp")
                list.add("adm")
                exitAd = FuseAdLoader.getAllTopAdByScenes(this, list, false, true,
                        "slot_downloads_native",
                        "slot_home_native")


            } else {
                DataReportUtils.getInstance().report("ad_appexit_with_no_network")

                exitAd = null
            }

        } else {
            DataReportUtils.getInstance().report("ad_appexit_ad_close")

            exitAd = null
        }

        if (exitAd == null) {
            super.onBackPressed()
        } else {
            if (!isConfirmDialogShow) {
                DataReportUtils.getInstance().report("ad_appexit_adshow")
                showExitConfiremDialog(exitAd)
                BaseDataReportUtils.getInstance().reportAdTypeShowAndClick(exitAd,"ad_appexit_adshow")
            }

        }

    }

    /**
     * Builds a full-width dialog at the bottom of the screen. The native ad is bound into the
     * exitad container through the view binder, and an exit button finishes the activity.
     */
    private fun showExitConfiremDialog(exitAd: IAdAdapter) {
        val view = LayoutInflater.from(this@MainActivity).inflate(R.layout.dialog_exit, null, false)
        mAdContainer = view.findViewById<LinearLayout>(R.id.exitad)
        val viewBinder = AdViewBinder.Builder(R.layout.exit_native_ad_dark)
                .titleId(R.id.ad_title)
                .textId(R.id.ad_subtitle_text)
                .mainMediaId(R.id.ad_cover_image)
                .iconImageId(R.id.ad_icon_image)
                .iconFbId(R.id.ad_icon_fb)
                .fbMediaId(R.id.ad_fb_mediaview)
                .admMediaId(R.id.ad_adm_mediaview)
                .callToActionId(R.id.ad_cta_text)
                .privacyInformationId(R.id.ad_choices_container)
                .adFlagId(polaris.downloader.fivestar.R.id.ad_flag)
                .build()
        val exitadview = exitAd.getAdView(this@MainActivity, viewBinder)

        // A null ad view leaves the container as the layout defines it.
        if (exitadview != null) {
            mAdContainer!!.removeAllViews()
            mAdContainer!!.addView(exitadview)
            mAdContainer!!.visibility = View.VISIBLE
        }


        val exit = view.findViewById<TextView>(R.id.exit)
        exit.setOnClickListener { this@MainActivity.finish() }
        try {

            val dialog = Dialog(this@MainActivity, R.style.DialogTheme)
            dialog.setContentView(view)
            val window = dialog.window
            window!!.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.DialogAnimStyle)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.show()
            // The flag is set after show and cleared on dismiss, so onBackPressed opens no second
            // dialog.
            isConfirmDialogShow = true
            dialog.setOnDismissListener { isConfirmDialogShow = false }
            // The key listener consumes every key, and back finishes the activity rather than only
            // closing the dialog.
            dialog.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    this@MainActivity.finish()
                }
                true
            }
        } catch (e: Exception) {

        }

    }


    /**
     * Works like backHomePage but for downloads. mIsAutoGoDownload is raised on the UI thread
     * before the selection runs the downloads branch, which clears it.
     */
    override fun backDownloadPage() {
        try {
            selectFragment(downloadFragment!!, TAG_FRAGMENT_DOWNLOAD)
            runOnUiThread {
                mIsAutoGoDownload = true
                bottom_navigation?.selectedItemId = R.id.menu_download
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Finishes the activity on any reported denial; a grant needs no action.
     */
    private val permissionAction = object : PermissionsResultAction() {
        override fun onGranted() {}

        override fun onDenied(permission: String) {
            finish()
        }
    }

    //Android 6(M) 以上权限申请
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // Forwards results to PermissionsManager first. Request 10 then checks only the first
        // result, which belongs to the read permission.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 10 && grantResults.size > 0) {
            // Granting closes the explanation dialog if it is open.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("task--pe", "grantResults[0]")
                if (dialogNew != null) {
                    if (dialogNew!!.isShowing) {
                        dialogNew!!.dismiss()
                    }
                }
            } else {
                Log.d("task--pe", "grantResults[1]")
                // The first denial shows the explanation dialog and counts it, and any denial
                // after that finishes the activity.
                if (showPermissionNum == 0) {
                    showPermissionNum++
                    showPermissDialog()
                } else {
                    finish()
                }

            }
        }
    }

    /**
     * Counts how many times the explanation dialog has followed a denial. onResume shows the
     * dialog again only once this is above 0, for example after returning from system settings.
     */
    private var showPermissionNum = 0

    override fun onStart() {
        super.onStart()

    }

    /**
     * Before super.onResume it rechecks storage access, refills the interstitial cache and sets
     * the login title. After it, a delayed block updates the remove-ads and red-point hints, and
     * then the clipboard service starts.
     */
    override fun onResume() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Below Android 13, a user who was denied once and still lacks write access sees the
            // dialog again on each resume.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && showPermissionNum > 0) {
                showPermissDialog()
            }
        }

        DataReportUtils.getInstance().report("ad_clickdownload_onresume_come")
        if (!App.instance.isAdFree() && NetworkUtils.isNetworkConnected()) {
            // An interstitial is preloaded only when ads are allowed, a network exists and the
            // slot has no valid cached ad.
            if (!FuseAdLoader.get("slot_downloads_insterstitial", this@MainActivity).hasValidCache()) {
                loadDownloadInsterAd()
                DataReportUtils.getInstance().report("ad_clickdownload_onresume_meetrule")

            }

        }

        // The title follows the same csrfToken test as the action_log handler.
        if (TwitterManager.shared.csrfToken == null){
            if (loginAppMenu != null) {
                loginAppMenu!!.setTitle(R.string.save_dialog_action)
            }
        }else{
            if (loginAppMenu != null) {
                loginAppMenu!!.setTitle(R.string.log_out)
            }
        }

        super.onResume()

        // Runs 1.8 s later; the menu item checks still guard against the menu not existing yet.
        mHandler.postDelayed({
            if (!userPrefs.alReadyBuy) {
                try {
                    if (billingManager != null) {
                        billingManager!!.getSkuPrice()
                    }

                    val nowTime = System.currentTimeMillis()
                    // First red-point rule: not shown before, at least 12 downloads, and at least
                    // 4 days (345,600,000 ms) since firstTime.
                    if (!userPrefs.removeAdFirstShow && userPrefs.downloadCount >= 12 && nowTime - userPrefs.firstTime >= 4 * 24 * 60 * 60 * 1000
                    ) {
                        if (removeAdMenu != null) {
                            removeAdMenu!!.setIcon(R.drawable.ic_remove_ad_back_red_24dp)
                        }
                        userPrefs.removeAdPointshow1 = true
                    } else if (userPrefs.removeAdSecondShow && userPrefs.downloadCount >= 28 && nowTime - userPrefs.firstTime >= 9 * 24 * 60 * 60 * 1000
                    ) {
                        // Second rule: removeAdSecondShow still true, at least 28 downloads, and
                        // at least 9 days (777,600,000 ms) since firstTime. showRemoveAdsDialog
                        // clears the flag this raises.
                        if (removeAdMenu != null) {
                            removeAdMenu!!.setIcon(R.drawable.ic_remove_ad_back_red_24dp)
                        }
                        userPrefs.removeAdPointshow2 = true
                    }
                } catch (e: IllegalArgumentException) {

                }

            } else {
                // A buyer never sees the remove-ads item from here, and the tab listener does not
                // show it to buyers either.
                if (removeAdMenu != null) {
                    removeAdMenu!!.setVisible(false)
                }
            }

            // From 3 downloads on, until the family item is clicked, the overflow and family icons
            // carry a red point; moreShow lets that click clear it.
            if (userPrefs.downloadCount >= 3 && !userPrefs.redPointShow) {
                if (toolbar != null) {
                    toolbar!!.overflowIcon = resources.getDrawable(R.drawable.ic_more_redpoint_24dp)
                }
                if (familyAppMenu != null) {
                    familyAppMenu!!.setIcon(R.drawable.ic_widgets_red_24dp)
                }
                userPrefs.moreShow = true
            }

        }, 1800)
        // The clipboard service is started on every resume, and a failure is swallowed.
        try {
            Log.e("ClipboardManager", "start ClipService")
            startService(Intent(App.instance, ClipboardService::class.java))
        } catch (e: Exception) {
        }

    }

    private fun setting() {
        try {
            this.startActivity(Intent(this, NewSettingsActivity::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Caps interstitials with INTER_AD_GAP: with an 80000 ms gap and the last ad shown at time t,
     * the next one may show only after t + 80 s.
     */
    fun showInterstitail(come: Int) {
        DataReportUtils.getInstance().report("ad_resoluton_ad_come")
        if (!App.instance.isAdFree() && System.currentTimeMillis() - INTER_AD_SHOWED > INTER_AD_GAP) {
            DataReportUtils.getInstance().report("ad_resoluton_ad_open")
            if (NetworkUtils.isNetworkConnected()) {
                DataReportUtils.getInstance().report("ad_resoluton_with_network")
                val list = ArrayList<String>()
                list.add("ab_interstitial_h")
                list.add("fb_interstitial")
                list.add("ab_interstitial_m")
                list.add("lovin_media_interstitial")
                list.add("ab_interstitial")
                list.add("mp_interstitial")
                // Picks the top cached ad from the listed sources across the downloads and
                // video-play interstitial slots, or gets null.
                val ad = FuseAdLoader.getAllTopAdByScenes(this, list, "slot_downloads_insterstitial", "slot_videoplay_insterstitial")
                if (ad != null) {
                    if (mAdLoadingPage != null) {
                        mAdLoadingPage!!.visibility = View.VISIBLE
                    }
                    DataReportUtils.getInstance().report("ad_resoluton_adshow")
                    BaseDataReportUtils.getInstance().reportAdTypeShowAndClick(ad,"ad_resoluton_adshow")
                    // The loading overlay shows for 500 ms before the ad. The show time is stamped
                    // when the ad actually appears, and the overlay hides 300 ms later.
                    handler.postDelayed({
                        INTER_AD_SHOWED = System.currentTimeMillis()
                        ad.show(ad.adType, this@MainActivity)
                        handler.postDelayed({
                            if (mAdLoadingPage != null) {
                                mAdLoadingPage!!.visibility = View.GONE
                            }
                        }, 300)
                    }, 500)
                    // The slot is reloaded whether or not an ad was found, so the next call has a
                    // fresh cache.
                    loadDownloadInsterAd()
                } else {

                    loadDownloadInsterAd()
                }
            } else {
                DataReportUtils.getInstance().report("ad_resoluton_with_no_network")
            }
        } else {
            DataReportUtils.getInstance().report("ad_resoluton_ad_close")
        }


    }

    /**
     * Starts MainActivity as a new task and clears the existing one, so the app restarts from a
     * fresh instance.
     */
    fun reStart(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }

    /**
     * Builds the dialog once and only shows it again later; nothing happens while the activity is
     * finishing.
     */
    private fun showPermissDialog() {
        if (isFinishing) return

        if (dialogNew == null) {

            val view = LayoutInflater.from(this).inflate(R.layout.dialog_permission, null, false)
            val allow = view.findViewById<TextView>(R.id.permission_allow)
            val deny = view.findViewById<TextView>(R.id.permission_deny)
            dialogNew = DialogHelperNew.Builder(this)
                    .customView(null, view, true)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .showListener(PermissionShowListener())
                    .create()
                    .show()

            allow.setOnClickListener {
                if (dialogNew != null) {
                    if (dialogNew!!.isShowing) {
                        dialogNew!!.dismiss()
                    }
                }
                // While the system still allows a rationale, the permissions are requested again.
                // Once it does not, the app's settings page is opened with a toast explaining it.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Log.d("task--pe", "allow Request true")
                    ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 10)
                } else {
                    Log.d("task--pe", "allow Request false")
                    PermissionUtils.gotoPermission(this)
                    Toast.makeText(this, R.string.permission_request_setting_toast, Toast.LENGTH_LONG).show()
                }
                DataReportUtils.getInstance().reportNew("permission_storage_save_allow")
            }
            // Refusing dismisses the dialog, reports the rejection and closes the activity.
            deny.setOnClickListener {
                if (dialogNew != null) {
                    if (dialogNew!!.isShowing) {
                        dialogNew!!.dismiss()
                    }
                }
                DataReportUtils.getInstance().reportNew("permission_storage_save_reject")
                finish()
            }

        } else {
            if (dialogNew != null) {
                dialogNew!!.show()
            }
        }

    }

    /**
     * Requests updated consent info and, on success, shows the consent form only if it is
     * required. Failures from the update and from the form go only to the log.
     */
    private fun checkUMP(){
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        val consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    this
                ) { loadAndShowError: FormError? ->
                    if (loadAndShowError != null) {
                        // Consent gathering failed.
                        Log.w(
                            "UMP", String.format(
                                "%s: %s",
                                loadAndShowError.errorCode,
                                loadAndShowError.message
                            )
                        )
                    }
                }
            },
            { requestConsentError: FormError ->
                // Consent gathering failed.
                Log.w(
                    "UMP", String.format(
                        "%s: %s",
                        requestConsentError.errorCode,
                        requestConsentError.message
                    )
                )
            })
    }

    companion object {
        /**
         * Default gap of 120 s, replaced in every onCreate by the remote value or the 80 s floor.
         */
        var INTER_AD_GAP = 120 * 1000L
        private val TAG_FRAGMENT_HOME = "HOME-FRAGMENT"
        private val TAG_FRAGMENT_DOWNLOAD = "DOWNLOAD-FRAGMENT"
        const val COME_HOME = 0
        const val COME_RESOLUTION = 2
        @JvmStatic
        var INTER_AD_SHOWED = 0L
        const val COME_DOWNLOAD = 1
        /**
         * Holds the latest activity, set in attachBaseContext.
         */
        @JvmStatic
        lateinit var mContext: MainActivity
        /**
         * True while the next home-tab selection comes from code, which suppresses its click
         * reports.
         */
        @JvmStatic
        var mIsAutoGoHome = false

        /**
         * Intent extra checked before EXTRA_TEXT when looking for a shared link.
         */
        const val KEY_EXTRA_SHARE_URL = "EXTRA-SHARE-URL"
    }
}
