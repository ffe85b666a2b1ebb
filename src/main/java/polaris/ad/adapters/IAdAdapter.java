/*
 * The contract FuseAdLoader drives: loadAd once with a listener, then getAdView for view types or
 * show for full-screen ones (isInterstitialAd tells which), and destroy to release the ad.
 */
package polaris.ad.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import polaris.ad.AdViewBinder;

/**
 * One ad of one network: loaded once, then shown as a view or full screen.
 */
public interface IAdAdapter {
    /**
     * The network an adapter belongs to.
     */
    enum AdSource {admob, lovin}

    View getAdView(Context context, AdViewBinder binder);

    String getAdType();

    AdSource getAdSource();

    void show(String triggerId, Activity activity);

    Object getAdObject();

    boolean isInterstitialAd();

    void registerPrivacyIconView(View view);

    void loadAd(Context context, int num, IAdLoadListener listener);

    void destroy();
}
