/*
 * Admob native adapter. loadAd builds an AdLoader whose native callback keeps the newest ad and
 * tells the listener, while its AdListener maps a failure to onError, an open to a click and an
 * impression to a show. getAdView inflates the binder's layout into a NativeAdView, fills the
 * title, body and call to action from the loaded ad, and binds the ad. Every view built marks the
 * ad as used for its slot.
 */
package polaris.ad.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import polaris.ad.AdViewBinder;

/**
 * Admob native ad, shown in the layout of the AdViewBinder the caller gives.
 */
public class AdmobNativeAdapter extends AdAdapter {
    private NativeAd mRawAd;

    public AdmobNativeAdapter(Context context, String key, String slot) {
        super(context, key, slot);
    }

    @Override
    public String getAdType() {
        return "adm";
    }

    @Override
    public void registerPrivacyIconView(View view) {
    }

    @Override
    public View getAdView(Context context, AdViewBinder binder) {
        // Returns null when nothing is loaded or no binder is given.
        if (mRawAd == null || binder == null) return null;
        NativeAdView adView = new NativeAdView(context);
        // With attachToRoot true, the layout is added into adView, and the lookups below search
        // the whole ad view.
        View content = LayoutInflater.from(context).inflate(binder.layoutId, adView, true);
        setText(content, binder.titleId, mRawAd.getHeadline());
        setText(content, binder.textId, mRawAd.getBody());
        // setText returns the TextView it found, or null when the id isn't in the layout; that
        // view becomes the call-to-action view.
        adView.setCallToActionView(setText(content, binder.callToActionId, mRawAd.getCallToAction()));
        // Binds the loaded ad to the view after its asset views are set.
        adView.setNativeAd(mRawAd);
        // Each view built counts as a show, so the slot stops offering this ad.
        registerViewForInteraction(adView);
        return adView;
    }

    private static TextView setText(View root, int id, CharSequence text) {
        TextView view = root.findViewById(id);
        if (view != null) view.setText(text);
        return view;
    }

    @Override
    public void loadAd(Context context, int num, IAdLoadListener listener) {
        mStartLoadedTime = System.currentTimeMillis();
        this.adListener = listener;
        AdLoader loader = new AdLoader.Builder(context, mKey)
                .forNativeAd(nativeAd -> {
                    // A newer ad replaces the old one, whose resources are released first.
                    if (mRawAd != null) mRawAd.destroy();
                    mRawAd = nativeAd;
                    mLoadedTime = System.currentTimeMillis();
                    stopMonitor();
                    if (adListener != null) adListener.onAdLoaded(this);
                    onAdLoaded();
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        AdmobNativeAdapter.this.onError(adError.toString());
                    }

                    @Override
                    public void onAdOpened() {
                        // An opened ad is counted as a click.
                        if (adListener != null) adListener.onAdClicked(AdmobNativeAdapter.this);
                        AdmobNativeAdapter.this.onAdClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        onAdShowed();
                    }
                })
                .build();
        // Started just before the request, so the timeout covers only the network load.
        startMonitor();
        loader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public AdSource getAdSource() {
        return AdSource.admob;
    }

    @Override
    public Object getAdObject() {
        return mRawAd;
    }

    @Override
    public void destroy() {
        if (mRawAd != null) mRawAd.destroy();
    }
}
