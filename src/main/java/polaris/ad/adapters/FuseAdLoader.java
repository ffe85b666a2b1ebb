/*
 * Keeps one loader per slot name in a static map. get() returns the loader for a slot, and every
 * loader shares the ConfigFetcher, context and settings given to init(). loadAd walks the slot's
 * config list through loadNext, creating an adapter per entry and moving on after an error or
 * timeout until one loads. The winner is kept in mCache with its arrival time and its config's
 * impLimit. getAd and getAllTopAdByScenes hand the kept ad out. When an adapter reports it shown,
 * onAdUsed clears the cache and, with auto-load on, starts the next load.
 */
package polaris.ad.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import polaris.ad.AdConfig;
import polaris.ad.AdLog;
import polaris.ad.AdViewBinder;
import polaris.ad.SDKConfiguration;

/**
 * The loader of one ad slot. It loads the slot's configs in their order, each through the adapter
 * of its type and within that adapter's timeout, until one loads; it keeps that ad until it is
 * shown or its impLimit seconds have passed. While the ConfigFetcher says the slot is ad free,
 * nothing loads and no ad is given out.
 */
public class FuseAdLoader {
    public interface ConfigFetcher {
        boolean isAdFree(String slot);

        List<AdConfig> getAdConfigList(String slot);
    }

    /** Told when an ad network's SDK has been started. */
    public interface InitListener {
        void onInit(IAdAdapter.AdSource source, boolean success);
    }

    /**
     * The main-thread handler that adapters post their load timeouts to; it also delivers an
     * already kept ad to a listener.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * One loader per slot name for the whole process; cleared by init.
     */
    private static final Map<String, FuseAdLoader> sLoaders = new HashMap<>();
    private static final Map<String, AdViewBinder> sViewBinders = new HashMap<>();
    private static ConfigFetcher sConfigFetcher;
    private static Context sContext;
    private static SDKConfiguration sConfiguration;
    private static InitListener sInitListener;
    /**
     * Off by default, so an expired kept ad is still given out until this is set.
     */
    private static boolean sBanInvalidAd;

    private final String mSlot;
    private Context mContext;
    private boolean mAutoLoad;
    /**
     * True from the start of a config walk until an ad loads or the list runs out; it blocks
     * overlapping walks.
     */
    private boolean mLoading;
    /**
     * The last num passed to loadAd, reused by preLoadAd and passed to each adapter.
     */
    private int mNum = 1;
    /**
     * The listener of the running load, taken and cleared when the walk ends; a later loadAd call
     * with a listener replaces it.
     */
    private IAdLoadListener mListener;
    private IAdAdapter mCache;
    /**
     * elapsedRealtime at arrival, so expiry doesn't follow wall-clock changes.
     */
    private long mCacheTime;
    /**
     * Seconds, taken from the config entry that loaded the kept ad.
     */
    private int mCacheLimit;

    private FuseAdLoader(String slot) {
        mSlot = slot;
    }

    public static void init(ConfigFetcher fetcher, Context context, SDKConfiguration configuration,
                            InitListener listener) {
        // Slots loaded under an earlier fetcher start again under this one.
        sLoaders.clear();
        sConfigFetcher = fetcher;
        // The application context is stored, so this static field holds no activity.
        sContext = context.getApplicationContext();
        sConfiguration = configuration;
        sInitListener = listener;
    }

    public static void initAdmob(Context context) {
        // The init listener hears of success as soon as initialize is called, without waiting for
        // the SDK to finish.
        MobileAds.initialize(context);
        if (sInitListener != null) sInitListener.onInit(IAdAdapter.AdSource.admob, true);
    }

    public static void initApplovin(Context context) {
        AppLovinSdk.initializeSdk(context);
        if (sInitListener != null) sInitListener.onInit(IAdAdapter.AdSource.lovin, true);
    }

    /** When true, an ad kept longer than its config's impLimit seconds is no longer given out. */
    public static void setBanInvalidAd(boolean ban) {
        sBanInvalidAd = ban;
    }

    public static void addViewbinder(String slot, AdViewBinder binder) {
        sViewBinders.put(slot, binder);
    }

    public static AdViewBinder getViewbinder(String slot) {
        return sViewBinders.get(slot);
    }

    public static Handler getHandler() {
        return sHandler;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * synchronized guards the map's check-then-put; context is not used. Calls with the same slot
     * return the same loader until init clears the map.
     */
    public static synchronized FuseAdLoader get(String slot, Context context) {
        FuseAdLoader loader = sLoaders.get(slot);
        if (loader == null) {
            loader = new FuseAdLoader(slot);
            sLoaders.put(slot, loader);
        }
        return loader;
    }

    public static IAdAdapter getAllTopAdByScenes(Context context, List<String> types, String... slots) {
        return getAllTopAdByScenes(context, types, false, true, slots);
    }

    /**
     * The kept ad of one of the listed types from the first of the listed slots that holds one, or
     * null. With validOnly false an ad past its impLimit counts too; with preload, the slots are
     * loaded when none holds such an ad.
     */
    public static IAdAdapter getAllTopAdByScenes(Context context, List<String> types, boolean preload,
                                                 boolean validOnly, String... slots) {
        // Example: for slots A and B with types [adm], where A keeps an ab_banner and B an adm,
        // B's ad is returned; the order of the slots decides which ad wins.
        for (String slot : slots) {
            FuseAdLoader loader = get(slot, context);
            // With validOnly, getAd applies both the ad-free and the expiry checks; otherwise only
            // the ad-free check applies.
            IAdAdapter ad = validOnly ? loader.getAd() : (loader.isAdFree() ? null : loader.mCache);
            if (ad != null && types.contains(ad.getAdType())) return ad;
        }
        if (preload) {
            // preLoadAd does nothing for slots that are ad free, hold a valid ad or are already
            // loading.
            for (String slot : slots) get(slot, context).preLoadAd(context);
        }
        return null;
    }

    private boolean isAdFree() {
        // With no fetcher set, every slot counts as ad free, so nothing loads.
        return sConfigFetcher == null || sConfigFetcher.isAdFree(mSlot);
    }

    public void setAutoLoad(boolean autoLoad) {
        mAutoLoad = autoLoad;
    }

    public boolean hasValidCache() {
        return getAd() != null;
    }

    public IAdAdapter getAd() {
        if (mCache == null || isAdFree()) return null;
        // Example: impLimit 3600 gives 3,600,000 ms, so a cache 3,600,001 ms old returns null
        // while sBanInvalidAd is set, though mCache itself is kept; impLimit 0 expires any cache
        // with a positive age.
        if (sBanInvalidAd && SystemClock.elapsedRealtime() - mCacheTime > mCacheLimit * 1000L) return null;
        return mCache;
    }

    public void preLoadAd(Context context) {
        // With no listener, the load only fills the cache for later getAd calls.
        loadAd(context, mNum, 0, null);
    }

    /**
     * Loads an ad unless a valid one is kept or a load is running; the listener hears of the ad
     * loaded (or kept) for this slot. num goes to the adapter's load; the wait time is not used.
     */
    public void loadAd(Context context, int num, long waitTime, IAdLoadListener listener) {
        if (isAdFree()) return;
        // A null listener keeps any listener already waiting on a running load.
        if (listener != null) mListener = listener;
        IAdAdapter cached = getAd();
        if (cached != null) {
            // Posted rather than called directly, so the listener always hears after loadAd has
            // returned.
            if (listener != null) sHandler.post(() -> notifyLoaded(cached));
            return;
        }
        // Stored before the running-load check: a running walk uses the new num for its next
        // entry, and mContext is what auto-load reloads with.
        mContext = context;
        mNum = num;
        if (mLoading) return;
        mLoading = true;
        // Reached only with no kept ad or, in ban mode, an expired one, which is dropped before
        // the walk.
        mCache = null;
        // An empty list ends the walk at once with onError.
        loadNext(context, sConfigFetcher.getAdConfigList(mSlot), 0);
    }

    private void loadNext(Context context, List<AdConfig> configs, int index) {
        // Rechecks ad-free at every step, so a slot that becomes ad free mid-walk stops.
        if (index >= configs.size() || isAdFree()) {
            mLoading = false;
            IAdLoadListener listener = mListener;
            mListener = null;
            if (listener != null) listener.onError("no ad loaded for " + mSlot);
            return;
        }
        AdConfig config = configs.get(index);
        IAdAdapter adapter = createAdapter(context, config);
        if (adapter == null) {
            AdLog.e("no adapter for type " + config.type + " in " + mSlot);
            // An unknown type is skipped synchronously, moving straight on to the next entry.
            loadNext(context, configs, index + 1);
            return;
        }
        adapter.loadAd(context, mNum, new AdBaseListener() {
            // Only the first callback of each attempt counts: a TIME_OUT from the monitor moves on
            // to the next entry, and a late success or failure of the same adapter is then
            // ignored.
            private boolean done;

            @Override
            public void onAdLoaded(IAdAdapter ad) {
                if (done) return;
                done = true;
                mLoading = false;
                mCache = ad;
                mCacheTime = SystemClock.elapsedRealtime();
                // Expiry is measured from arrival, using the impLimit of the entry that won.
                mCacheLimit = config.impLimit;
                notifyLoaded(ad);
            }

            @Override
            public void onError(String error) {
                if (done) return;
                done = true;
                AdLog.e(config.type + " failed in " + mSlot + ": " + error);
                // A failure or timeout of one entry tries the next entry in list order.
                loadNext(context, configs, index + 1);
            }
        });
    }

    private void notifyLoaded(IAdAdapter ad) {
        IAdLoadListener listener = mListener;
        // Cleared before the call, so a listener that starts a new load inside its callback
        // doesn't lose its new listener afterward.
        mListener = null;
        if (listener != null) listener.onAdLoaded(ad);
    }

    /** The ad has been taken to be shown; an auto-loading slot loads the next one. */
    void onAdUsed(IAdAdapter ad) {
        // Ignores any ad that isn't this slot's kept one, such as an ad already replaced.
        if (mCache != ad) return;
        mCache = null;
        // mContext is set only once loadAd has got past the ad-free and kept-ad checks.
        if (mAutoLoad && mContext != null) preLoadAd(mContext);
    }

    /** The adapter of a config's type (the type its getAdType returns), or null for a type without one. */
    private IAdAdapter createAdapter(Context context, AdConfig config) {
        // Example: a config of type adm with key K yields an AdmobNativeAdapter for K in this
        // slot.
        String key = config.key;
        switch (config.type) {
            case "ab_mrec": return new AdmobMRECAdapter(context, key, mSlot);
            case "ab_mrec_h": return new AdmobMRECHAdapter(context, key, mSlot);
            case "ab_banner": return new AdmobBannerAdapter(context, key, mSlot);
            case "ab_banner_h": return new AdmobBannerHAdapter(context, key, mSlot);
            case "ab_interstitial": return new AdmobInterstitialAdapter(context, key, mSlot);
            case "ab_interstitial_h": return new AdmobInterstitialHAdapter(context, key, mSlot);
            case "ab_interstitial_m": return new AdmobInterstitialMAdapter(context, key, mSlot);
            case "adm": return new AdmobNativeAdapter(context, key, mSlot);
            case "adm_h": return new AdmobNativeHAdapter(context, key, mSlot);
            case "adm_m": return new AdmobNativeMAdapter(context, key, mSlot);
            case "ab_open": return new AdmobOpenAdAdapter(context, key, mSlot);
            case "lovin_banner": return new ApplovinBannerAdapter(context, key, mSlot);
            case "lovin_media": return new ApplovinNativeAdapter(context, key, mSlot);
            case "lovin_media_interstitial": return new ApplovinInterstitialAdapter(context, key, mSlot);
            default: return null;
        }
    }
}
