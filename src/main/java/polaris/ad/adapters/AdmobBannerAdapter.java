/*
 * Overrides only the type string that FuseAdLoader.createAdapter matches and the adSize hook of
 * AdmobMRECAdapter.
 */
package polaris.ad.adapters;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

/**
 * Admob banner: the MREC adapter's AdView at the standard banner size.
 */
public class AdmobBannerAdapter extends AdmobMRECAdapter {
    public AdmobBannerAdapter(Context context, String key, String slot) {
        super(context, key, slot);
    }

    @Override
    public String getAdType() {
        return "ab_banner";
    }

    @Override
    protected AdSize adSize() {
        return AdSize.BANNER;
    }
}
