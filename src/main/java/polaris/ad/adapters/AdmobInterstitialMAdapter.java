/*
 * Admob interstitial adapter variant whose only changes are its ad type string and the inherited
 * LOAD_TIMEOUT, which is set to 20000 after the parent constructor has run.
 */
package polaris.ad.adapters;

import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdmobInterstitialMAdapter extends AdmobInterstitialAdapter {
    private InterstitialAd rawAd;
    private String key;
    private static final String TAG = "AdmobInterstitialAdapter";

    public AdmobInterstitialMAdapter(Context context, String key, String slot) {
        super(context, key, slot);
        this.key = key;
        // Set after super(), so this value wins over any value the parent constructor assigned.
        LOAD_TIMEOUT = 20000L;
    }

    @Override
    public String getAdType() {
        return "ab_interstitial_m";
    }
}
