// Stand-in for AppLovin MAX's MaxNativeAdLoader: loads one native ad into the given view and
// answers on the main thread.
package com.applovin.mediation.nativeAds;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Activity activity) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds and fills nothing into the view, where the SDK binds the ad's assets.
     */
    public void loadAd(MaxNativeAdView adView) {
        MaxNativeAdListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) target.onNativeAdLoaded(adView, new MaxAd() {});
        });
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
    }
}
