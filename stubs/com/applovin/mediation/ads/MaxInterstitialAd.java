// Stand-in for AppLovin MAX's MaxInterstitialAd: a load answers on the main thread; showing a ready
// ad tells the listener it was displayed, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds here, so onAdLoadFailed is never called; the SDK's load can fail.
     */
    public void loadAd() {
        handler.post(() -> {
            ad = new MaxAd() {};
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd(String placement) {
        MaxAd shown = ad;
        ad = null;
        if (listener == null) return;
        listener.onAdDisplayed(shown);
        handler.post(() -> listener.onAdHidden(shown));
    }
}
