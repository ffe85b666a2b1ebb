/*
 * MREC adapter variant whose only changes are its ad type string and the inherited LOAD_TIMEOUT,
 * which is set to 20000 once the parent constructor has finished.
 */
package polaris.ad.adapters;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class AdmobMRECHAdapter extends AdmobMRECAdapter {
    private AdView mRawAd;
    private String key;

    private static final String TAG = "Admob<MREC>HAdapter";

    public AdmobMRECHAdapter(Context context, String key, String slot) {
        super(context, key, slot);
        this.key = key;
        LOAD_TIMEOUT = 20000L;
    }

    @Override
    public String getAdType() {
        return "ab_mrec_h";
    }
}
