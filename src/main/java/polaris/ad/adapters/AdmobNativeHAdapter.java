/*
 * Reuses the inherited native ad loading unchanged and only reports its ad type as adm_h.
 */
package polaris.ad.adapters;

import android.content.Context;

public class AdmobNativeHAdapter extends AdmobNativeAdapter {
    public AdmobNativeHAdapter(Context context, String key, String slot) {
        super(context, key, slot);
    }

    @Override
    public String getAdType() {
        return "adm_h";
    }

}
