/*
 * Admob banner adapter variant that changes only two things: the ad type it reports and the
 * inherited LOAD_TIMEOUT, which is set to 20000 after the parent constructor has run.
 */
package polaris.ad.adapters;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class AdmobBannerHAdapter extends AdmobBannerAdapter {
    private static final String TAG = "AdmobBannerHAdapter";
    private String key;
    private AdView mRawAd;

    public AdmobBannerHAdapter(Context context, String key, String slot) {
        super(context, key, slot);
        this.key = key;
        // Assigned after super(), so this value replaces any value the parent constructor gave
        // LOAD_TIMEOUT.
        LOAD_TIMEOUT = 20000L;
    }

    @Override
    public String getAdType() {
        return "ab_banner_h";
    }
}
