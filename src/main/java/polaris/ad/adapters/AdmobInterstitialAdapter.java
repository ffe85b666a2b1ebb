/*
 * Admob interstitial adapter. loadAd stores the listener, starts the timeout monitor and requests
 * an ad for mKey. On success it keeps the raw ad, stops the monitor and tells the listener before
 * logging. show hands the ad back to its slot, installs the full-screen callbacks, shows the ad
 * and drops the reference, so each loaded ad is shown at most once.
 */
package polaris.ad.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Admob interstitial: loaded ahead, shown full screen once.
 */
public class AdmobInterstitialAdapter extends AdAdapter {
    private InterstitialAd mRawAd;

    public AdmobInterstitialAdapter(Context context, String key, String slot) {
        super(context, key, slot);
    }

    @Override
    public String getAdType() {
        return "ab_interstitial";
    }

    @Override
    public boolean isInterstitialAd() {
        return true;
    }

    @Override
    public void registerPrivacyIconView(View view) {
    }

    @Override
    public void show(String triggerId, Activity activity) {
        // Runs before the null checks, so the slot drops this ad even when nothing gets shown.
        registerViewForInteraction(null);
        if (mRawAd == null || activity == null) return;
        mRawAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show is reported as a close, so a listener waiting for the dismissal
                // still continues.
                if (adListener != null) adListener.onAdClosed(AdmobInterstitialAdapter.this);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                onAdShowed();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (adListener != null) adListener.onAdClosed(AdmobInterstitialAdapter.this);
            }

            @Override
            public void onAdClicked() {
                if (adListener != null) adListener.onAdClicked(AdmobInterstitialAdapter.this);
                // Tells the listener first, then runs the click report set through setClickReport.
                AdmobInterstitialAdapter.this.onAdClicked();
            }
        });
        mRawAd.show(activity);
        // Cleared right after showing, so a second show() returns early and getAdObject() gives
        // null.
        mRawAd = null;
    }

    @Override
    public void loadAd(Context context, int num, IAdLoadListener listener) {
        // num is not used here; one interstitial is requested per call.
        mStartLoadedTime = System.currentTimeMillis();
        this.adListener = listener;
        startMonitor();
        InterstitialAd.load(context, mKey, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mRawAd = interstitialAd;
                mLoadedTime = System.currentTimeMillis();
                stopMonitor();
                if (adListener != null) adListener.onAdLoaded(AdmobInterstitialAdapter.this);
                AdmobInterstitialAdapter.this.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The base onError stops the monitor and forwards the message to the listener.
                AdmobInterstitialAdapter.this.onError(loadAdError.toString());
            }
        });
    }

    @Override
    public AdSource getAdSource() {
        return AdSource.admob;
    }

    @Override
    public Object getAdObject() {
        return mRawAd;
    }
}
