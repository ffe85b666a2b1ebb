/*
 * Wraps a Google Mobile Ads AdView of medium-rectangle size as an AdAdapter. loadAd records a
 * start time, stores the caller's listener, builds the AdView on first use, starts the parent's
 * monitor and sends an ad request. The SDK callbacks then forward load, failure, open, close and
 * impression events to that listener and to the parent's own hooks. If the monitor fires first,
 * onTimeOut reports TIME_OUT. getAdView and getAdObject hand out the same AdView, which is null
 * until the first loadAd.
 */
package polaris.ad.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import polaris.ad.AdViewBinder;

/**
 * Admob MREC 广告对象
 */
public class AdmobMRECAdapter extends AdAdapter {
    private static final String TAG = "AdmobMRCPAdapter";

    private AdView mRawAd;

    public AdmobMRECAdapter(Context context, String key, String slot) {
        super(context, key, slot);

    }

    @Override
    public String getAdType() {
        return "ab_mrec";
    }

    @Override
    public View getAdView(Context context, AdViewBinder binder) {
        // Registers the raw AdView with the parent for interaction tracking and returns it
        // directly; the binder argument is not used.
        registerViewForInteraction(mRawAd);
        return mRawAd;
    }

    @Override
    public void registerPrivacyIconView(View view) {

    }


    /** The size of the AdView; the banner adapter asks for another. */
    protected AdSize adSize() {
        return AdSize.MEDIUM_RECTANGLE;
    }

    private void initAdView(Context context) {
        // The AdView is built only once, so later loads reuse the unit id, size and listener set
        // here.
        if (mRawAd == null) {
            mRawAd = new AdView(context);
            mRawAd.setAdUnitId(mKey);
            // Calls the overridable adSize(), so a subclass can change only the requested size.
            mRawAd.setAdSize(adSize());
            mRawAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (adListener != null) {
                        adListener.onAdClosed(AdmobMRECAdapter.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    Log.e("MREC", "load fail");
                    // Stops the monitor started in loadAd before the failure is passed on.
                    stopMonitor();
                    if (adListener != null) {
                        adListener.onError("ErrorCode " + adError);
                    }
                    // Resets the start time from loadAd to 0, as the success path also does.
                    mStartLoadedTime = 0;
                    AdmobMRECAdapter.this.onError(adError.toString());
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (adListener != null) {
                        adListener.onAdClicked(AdmobMRECAdapter.this);
                    }
                    AdmobMRECAdapter.this.onAdClicked();
                }

                @Override
                public void onAdLoaded() {
                    Log.e("MREC", "loaded");
                    mLoadedTime = System.currentTimeMillis();
                    stopMonitor();
                    postAdLoaded();
                    mStartLoadedTime = 0;
                }

                @Override
                public void onAdImpression() {
                    // An impression is what the parent counts as the ad being shown.
                    super.onAdImpression();
                    AdmobMRECAdapter.this.onAdShowed();
                }
            });
        }

    }
    /**
     * Notifies the stored listener first, then the parent's onAdLoaded hook.
     */
    private void postAdLoaded() {
        mLoadedTime = System.currentTimeMillis();
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
        AdmobMRECAdapter.this.onAdLoaded();
        stopMonitor();
    }

    @Override
    public void loadAd(Context context, int num, IAdLoadListener listener) {
        // Recorded first, so that both result callbacks can reset it to 0.
        mStartLoadedTime = System.currentTimeMillis();
        // Replaced on every call; callbacks from the shared AdView always go to the most recent
        // listener.
        this.adListener  = listener;
        initAdView(context);
        Log.e("MREC", "load");
        // The monitor starts before the request, so its window covers the whole load.
        startMonitor();
        mRawAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public IAdAdapter.AdSource getAdSource() {
        return IAdAdapter.AdSource.admob;
    }

    @Override
    public Object getAdObject() {
        return mRawAd;
    }

    @Override
    protected void onTimeOut() {
        if (adListener != null) {
            adListener.onError("TIME_OUT");
        }
    }
}
