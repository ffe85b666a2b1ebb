// Stand-in for Google Mobile Ads' NativeAd: an ad with no served assets, so its texts are empty.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    /**
     * Each text is null here, not an empty string.
     */
    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
