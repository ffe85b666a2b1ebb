/*
 * Exercises FuseAdLoader and its adapters directly, with a bare Activity and the main looper idled
 * by hand so SDK callbacks run. The tests cover a slot loading through its configured types, reuse
 * across scenes through getAllTopAdByScenes, fallback past failing types, expiry, remote-config
 * parsing and adapter listener callbacks. FuseAdLoader.init replaces the slot configs for the rest
 * of a test, and loader state is always read after idle().
 */
package polaris.ad

import android.app.Activity
import android.os.Looper


import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File

import polaris.ad.adapters.AdBaseListener
import polaris.ad.adapters.AdmobInterstitialHAdapter
import polaris.ad.adapters.AdmobMRECAdapter
import polaris.ad.adapters.AdmobOpenAdAdapter
import polaris.ad.adapters.ApplovinBannerAdapter
import polaris.ad.adapters.FuseAdLoader
import polaris.ad.adapters.IAdAdapter
import polaris.downloader.twitter.App
import polaris.downloader.twitter.remoteconfig.RemoteConfig

/** Ads as the app's slots load them, with the slot configs of the defaults xml. */
@RunWith(RobolectricTestRunner::class)
class FuseAdLoaderTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * Created lazily, so tests that never use it start no Activity.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * Runs every main-looper task that is already due, without moving looper time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun slotLoadsThroughItsFirstTypeAndKeepsTheAdUntilShown() {
        val loader = FuseAdLoader.get("slot_downloads_insterstitial", activity)
        // Auto-load makes the loader fetch a replacement once its ad is shown, which the end of
        // this test depends on.
        loader.setAutoLoad(true)
        val listener = AdBaseListener()
        loader.loadAd(activity, 1, 500, listener)
        idle()
        val ad = listener.ad
        assertTrue(ad is AdmobInterstitialHAdapter)
        assertTrue(loader.hasValidCache())
        // Asking across both interstitial slots and both types yields the very same cached adapter
        // instance.
        assertSame(ad, FuseAdLoader.getAllTopAdByScenes(activity, listOf("ab_interstitial_m", "ab_interstitial_h"),
                "slot_videoplay_insterstitial", "slot_downloads_insterstitial"))

        // A shown ad is not offered again; the auto-loading slot has loaded the next one.
        ad!!.show(ad.adType, activity)
        idle()
        // Still valid, but now holding a different adapter than the one just shown.
        assertTrue(loader.hasValidCache())
        assertNotSame(ad, loader.ad)
    }

    @Test
    fun aFailingTypeFallsThroughToTheNextAndTheAdExpires() {
        // Every slot gets the same three types, tried in order; the third value for ab_mrec is 60,
        // against 3600 for the others, and the 61-second idle below outlasts it.
        FuseAdLoader.init(object : FuseAdLoader.ConfigFetcher {
            override fun isAdFree(slot: String) = false
            override fun getAdConfigList(slot: String) =
                    mutableListOf(AdConfig("fb", "1", 3600), AdConfig("lovin_media", "2", 3600), AdConfig("ab_mrec", "3", 60))
        }, app, SDKConfiguration.Builder().build()) { _, _ -> }
        FuseAdLoader.setBanInvalidAd(true)
        // "fb" has no adapter, and a MAX native ad fails without an Activity.
        val loader = FuseAdLoader.get("slot_home_native", app)
        loader.preLoadAd(app)
        idle()
        // Only the third type loaded, giving an AdmobMRECAdapter.
        assertTrue(loader.ad is AdmobMRECAdapter)

        // Sixty-one seconds of looper time is one past the 60 given to ab_mrec above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertFalse(loader.hasValidCache())
    }

    @Test
    fun aConfigEntryKeepsItsImpressionLimitBesideAnInterval() {
        val server = File.createTempFile("remote-config", ".xml").apply {
            // One entry whose value has four colon-separated fields: type, key, then 60 and 30.
            writeText("<defaultsMap><entry><key>slot_four_fields</key><value>ab_mrec:3:60:30</value></entry></defaultsMap>")
        }
        // Points FirebaseRemoteConfig at the temporary file for this fetch only; the finally block
        // clears the property even if the fetch throws.
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, server.path)
        try {
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
        } finally {
            System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY)
        }
        val config = RemoteConfig.getAdConfigList("slot_four_fields").single()
        // The third field lands in impLimit and the fourth in interval.
        assertEquals(listOf(60, 30), listOf(config.impLimit, config.interval))
    }

    @Test
    fun adaptersTellTheirListenerOfAFailedLoadAndOfAClose() {
        val events = mutableListOf<String>()
        val listener = object : AdBaseListener() {
            override fun onError(error: String) { events += "error $error" }
            override fun onAdClosed(adAdapter: IAdAdapter) { events += "closed" }
        }
        // A MAX banner that gets no fill.
        val banner = ApplovinBannerAdapter(activity, "3", "slot_applovin_banner")
        banner.loadAd(activity, 1, listener)
        // Reflection reads the listener the adapter registered on its MaxAdView, so a load failure
        // can be delivered by hand.
        val maxListener = MaxAdView::class.java.getDeclaredField("listener").apply { isAccessible = true }
                .get(banner.adObject) as MaxAdViewAdListener
        maxListener.onAdLoadFailed("3", object : MaxError {
            override fun getCode() = 204
            override fun getMessage() = "No fill"
        })
        // The MAX error becomes one onError call whose text is the message followed by the code.
        assertEquals(listOf("error No fill 204"), events)

        // An app-open ad that is shown, then closed by the user.
        val open = AdmobOpenAdAdapter(activity, "4", "slot_open")
        open.loadAd(activity, 1, listener)
        idle()
        open.show("", activity)
        idle()
        assertEquals("closed", events.last())
        // Closing also drops the adapter's loaded ad object.
        assertNull(open.adObject)
    }
}
