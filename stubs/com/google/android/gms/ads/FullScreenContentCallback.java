// Stand-in for Google Mobile Ads' FullScreenContentCallback: the events of showing a full-screen ad.
package com.google.android.gms.ads;

/**
 * The library's class also has onAdImpression.
 */
public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdClicked() {
    }
}
