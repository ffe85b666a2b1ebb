/*
 * Runs process-wide setup when the app starts: remote config, the ad loader, the Dagger component
 * with field injection, a clipboard service, the OkDownload singleton and the Twitter SDK.
 * userPreferences can only be read after injection, so the first-open and new-user bookkeeping
 * come last in onCreate. attachBaseContext and onConfigurationChanged both pick the locale from a
 * stored language index, where 0 means the system locale. A process lifecycle observer re-enables
 * the static paste flag whenever the whole app goes to the background.
 */
package polaris.downloader.twitter

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication

import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.connection.DownloadUrlConnection
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig

import java.util.Locale

import javax.inject.Inject

import polaris.ad.AdConfig
import polaris.ad.AdViewBinder
import polaris.ad.SDKConfiguration
import polaris.ad.adapters.FuseAdLoader
import polaris.downloader.twitter.constant.Constants
import polaris.downloader.twitter.di.AppComponent
import polaris.downloader.twitter.di.AppModule
import polaris.downloader.twitter.di.DaggerAppComponent
import polaris.downloader.twitter.di.injector
import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.preference.UserPreferences
import polaris.downloader.twitter.remoteconfig.RemoteConfig
import polaris.downloader.twitter.service.ClipboardService
import polaris.downloader.twitter.videoplayer.Utils

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

open class App : MultiDexApplication(), LifecycleObserver {
    /**
     * Reads the companion appComponent on first access and keeps it; reading it before onCreate
     * assigns that lateinit property throws.
     */
    val applicationComponent: AppComponent by lazy { appComponent }

    @Inject
    lateinit var userPreferences: UserPreferences

    override fun onCreate() {
        super.onCreate()
        instance = this
        RemoteConfig.init();
        initAd()
        appComponent = DaggerAppComponent.builder()
                .appModule(AppModule(this))
                .build()
        // userPreferences, read further down in this method, depends on this injection having run.
        injector.inject(this)
        // Any exception from starting the service, such as Android refusing a background service
        // start, is swallowed so that startup continues without it.
        try {
            val clipboardService = Intent(this, ClipboardService::class.java)
            startService(clipboardService)
        } catch (ignored: Exception) {
        }
        initOkDownloader()
        // ON_START and ON_STOP here apply to the whole process, so onAppBackgrounded fires once
        // all activities have stopped, not on each screen change.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        initTwitter()
        DataReportUtils.getInstance().report("app_active")

        // firstTime is written only on a launch where firstOpen is still false, so it keeps the
        // earliest start time that initNewUser measures from.
        if (!userPreferences.firstOpen) {
            userPreferences.firstTime = System.currentTimeMillis()
            userPreferences.firstOpen = true
        }

        initNewUser()
    }


    /**
     * Runs only at process start, so newUser clears on the first launch at least a day after
     * firstTime: with firstTime 1,000 and now 86,401,000 the diff is 86,400,000 and the flag
     * clears, while now 86,400,999 leaves it set.
     */
    private fun initNewUser() {
        if (!userPreferences.newUser) {
            return
        }
        // ONE_DAYS_PERIOD is 86,400,000 ms, one day. Once cleared, newUser is never set back
        // here.
        val diff = System.currentTimeMillis() - userPreferences.firstTime
        if (diff >= Constants.ONE_DAYS_PERIOD) {
            userPreferences.newUser = false
        }
    }


    private fun initOkDownloader() {
        // Both timeouts are 10,000 ms, and the dispatcher runs at most three downloads at once.
        val builder = DownloadUrlConnection.Factory(DownloadUrlConnection.Configuration().connectTimeout(10000).readTimeout(10000))
        val okDownloadBuilder = OkDownload.Builder(this).connectionFactory(builder)
        OkDownload.setSingletonInstance(okDownloadBuilder.build())
        DownloadDispatcher.setMaxParallelRunningCount(3)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 0 follows the device locale; any other value indexes Constants.LANGUAGE, so 2 picks
        // LANGUAGE[2]. A null locale leaves the setting unchanged.
        val selectLanguage = Utils.getInstance(this).selectLanguage
        val locale: Locale?
        if (selectLanguage == 0) {
            locale = Utils.getSystemLocale(this)
        } else {
            locale = Constants.LANGUAGE[selectLanguage]
        }
        if (locale != null) {
            Utils.setLocal(this, locale)
        }
    }

    override fun attachBaseContext(base: Context) {
        try {
            // The locale is read from base before any override, so default_laguage holds the
            // system locale. If the lookup throws a null-pointer or index-out-of-range error, the
            // unmodified base context is attached instead.
            default_laguage = Utils.getSystemLocale(base)
            super.attachBaseContext(Utils.setLocal(base, if (Utils.getInstance(base).selectLanguage == 0) default_laguage else Constants.LANGUAGE[Utils.getInstance(base).selectLanguage]))
        } catch (e: NullPointerException) {
            super.attachBaseContext(base)
        } catch (e: ArrayIndexOutOfBoundsException) {
            super.attachBaseContext(base)
        }

    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        isPasteEnabled = true
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    fun onAppForegrounded() {

    }

    /**
     * The ad loader's fetcher asks this for every slot and ignores the slot name.
     */
    fun isAdFree(): Boolean {
        return userPreferences.alReadyBuy
    }

    private fun initTwitter() {
        val config = TwitterConfig.Builder(this)
                .logger(DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(TwitterAuthConfig(getResources().getString(R.string.TWITTER_CONSUMER_KEY),
                        getResources().getString(R.string.TWITTER_CONSUMER_SECRET)))
                .debug(true)
                .build()
        Twitter.initialize(config)
    }

    private fun initAd() {
        val builder = SDKConfiguration.Builder()
        builder.mopubAdUnit("YOUR_MOPUB_AD_UNIT_ID").admobAppId("YOUR_ADMOB_APP_ID")
                .prophetId("twimate")
        // Through the fetcher, the ad loader looks up ad-free status per slot and gets its ad
        // config list from RemoteConfig. The trailing callback ignores both of its arguments.
        FuseAdLoader.setBanInvalidAd(true)
        FuseAdLoader.init(object : FuseAdLoader.ConfigFetcher{
            override fun isAdFree(slot: String): Boolean {
                return this@App.isAdFree()
            }

            override fun getAdConfigList(slot: String): MutableList<AdConfig> {
                return RemoteConfig.getAdConfigList(slot)
            }
        }, this, builder.build()) { _, _ ->
        }

        // Both binders map the same view ids into different layouts, keyed by the slot names
        // registered below.
        val viewBinder = AdViewBinder.Builder(R.layout.home_native_ad_dark).titleId(R.id.ad_title)
                .textId(R.id.ad_subtitle_text).callToActionId(R.id.ad_cta_text).callToActionBtnId(R.id.ad_cta_btn)
                .iconImageId(R.id.ad_icon_image).privacyInformationId(R.id.ad_choices_container)
                .build()

        val viewBinder2 = AdViewBinder.Builder(R.layout.native_ad_cta_downloading).titleId(R.id.ad_title)
                .textId(R.id.ad_subtitle_text).callToActionId(R.id.ad_cta_text).callToActionBtnId(R.id.ad_cta_btn)
                .iconImageId(R.id.ad_icon_image).privacyInformationId(R.id.ad_choices_container)
                .build()
        FuseAdLoader.addViewbinder("slot_home_native", viewBinder)
        FuseAdLoader.addViewbinder("slot_downloads_native", viewBinder2)
    }

    fun getPreference(): UserPreferences {
        return userPreferences
    }

    companion object {
        private const val TAG = "App"
        @JvmStatic
        lateinit var appComponent: AppComponent
        @JvmStatic
        lateinit var instance: App
        @JvmStatic
        var default_laguage: Locale? = null
        @JvmStatic
        var isPasteEnabled = true

        /**
         * Runs when the class is initialized, before onCreate, and turns off AppCompat vector
         * loading from resources for the whole process.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(false)
        }
    }
}
