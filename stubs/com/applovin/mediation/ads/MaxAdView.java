// Stand-in for AppLovin MAX's MaxAdView: a plain empty banner view; a load answers on the main thread.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports a load, never onAdLoadFailed, and the view draws nothing; the SDK fetches and
     * shows a real banner.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoaded(new MaxAd() {});
        });
    }

    /** The stand-in's banner has nothing new to fetch, so it keeps the ad it has. */
    public void startAutoRefresh() {
    }
}
