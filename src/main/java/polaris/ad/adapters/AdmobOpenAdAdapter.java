/*
 * Loads and shows an AdMob app-open ad as a full-screen, non-interstitial ad from the admob
 * source. loadAd stores the listener, records the start time, requests a portrait ad and starts
 * the monitor. On success the load callback keeps the ad, records the load time, tells the
 * listener, stops the monitor and calls the base onAdLoaded; on failure it reports the error to
 * both the listener and the base onError. show must follow a successful load: it displays the kept
 * ad, and when the user dismisses it the ad is dropped and the close is reported.
 */
package polaris.ad.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AdmobOpenAdAdapter extends AdAdapter {
    private static final String TAG = "AdmobOpenadAdapter";
    /**
     * Ad unit id passed to AppOpenAd.load; the same value also goes to the base constructor.
     */
    private String key;
    /**
     * Set by the load callback and cleared on dismissal; null means nothing is ready to show, and
     * getAdObject then returns null too.
     */
    private AppOpenAd appOpenAd;

    public AdmobOpenAdAdapter(Context context, String key, String slot) {
        super(context, key, slot);
        this.key=key;
    }

    @Override
    public Object getAdObject() {
        return appOpenAd;
    }
    @Override
    public boolean isInterstitialAd() {
        return false;
    }

    @Override
    public void registerPrivacyIconView(View view) {

    }

    @Override
    public String getAdType() {
        return "ab_open";
    }

    @Override
    public AdSource getAdSource() {
        return AdSource.admob;
    }

    @Override
    public void show(String triggerId, Activity activity) {
        // Runs before the null checks, so it is called even when there is no ad or no activity and
        // nothing is shown.
        registerViewForInteraction(null);
        Log.d("opend", "openAd show");
        if (appOpenAd != null && activity != null) {
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("opend", "load openAd onAdDismissedFullScreenContent: "+adListener);
                    // Clearing the reference makes later show calls do nothing until loadAd
                    // succeeds again.
                    appOpenAd = null;
                    if (adListener != null) adListener.onAdClosed(AdmobOpenAdAdapter.this);
                }


                });
            appOpenAd.show(activity);
        }
    }

    @Override
    public void loadAd(Context context, int num, IAdLoadListener listener) {
        Log.d("opend", "load openAd started");
        mStartLoadedTime = System.currentTimeMillis();
        this.adListener = listener;
        // With no listener the start time is still recorded, but no request is made and the
        // monitor is not started.
        if(listener == null){
            return;
        }

        // Orientation is always portrait, whatever the num argument or device orientation.
        AppOpenAd.load(context, key, new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);
                // The callback parameter has the same name as the field, hence the qualified
                // assignment.
                AdmobOpenAdAdapter.this.appOpenAd = appOpenAd;
                mLoadedTime = System.currentTimeMillis();
                Log.d("opend", "openAd Loaded: "+appOpenAd+"  "+adListener);
                if(adListener != null){
                    adListener.onAdLoaded(AdmobOpenAdAdapter.this);
                }
                stopMonitor();
                AdmobOpenAdAdapter.this.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("opend", "openAd Load failed ");
                if(adListener != null){
                    adListener.onError("ErrorCode: "+loadAdError.toString());
                }
                stopMonitor();
                onError(loadAdError.toString());
            }
        });

        // Started right after the request is issued; both load callbacks stop it.
        startMonitor();
    }

    private void postAdLoaded() {
        mLoadedTime = System.currentTimeMillis();
        onAdLoaded();

        stopMonitor();
    }

    @Override
    protected void onTimeOut() {
        if (adListener != null) {
            adListener.onError("TIME_OUT");
        }
    }
}
