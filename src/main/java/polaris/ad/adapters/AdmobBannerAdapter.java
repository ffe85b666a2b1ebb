package polaris.ad.adapters;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import polaris.ad.AdViewBinder;

/**
 * Admob banner: one AdView of the standard banner size, built on the first load.
 */
public class AdmobBannerAdapter extends AdAdapter {
    private AdView mRawAd;

    public AdmobBannerAdapter(Context context, String key, String slot) {
        super(context, key, slot);
    }

    @Override
    public String getAdType() {
        return "ab_banner";
    }

    @Override
    public View getAdView(Context context, AdViewBinder binder) {
        registerViewForInteraction(mRawAd);
        return mRawAd;
    }

    @Override
    public void registerPrivacyIconView(View view) {
    }

    private void initAdView(Context context) {
        if (mRawAd != null) return;
        mRawAd = new AdView(context);
        mRawAd.setAdUnitId(mKey);
        mRawAd.setAdSize(AdSize.BANNER);
        mRawAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (adListener != null) adListener.onAdClosed(AdmobBannerAdapter.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                stopMonitor();
                mStartLoadedTime = 0;
                AdmobBannerAdapter.this.onError(adError.toString());
            }

            @Override
            public void onAdOpened() {
                if (adListener != null) adListener.onAdClicked(AdmobBannerAdapter.this);
                AdmobBannerAdapter.this.onAdClicked();
            }

            @Override
            public void onAdLoaded() {
                mLoadedTime = System.currentTimeMillis();
                stopMonitor();
                if (adListener != null) adListener.onAdLoaded(AdmobBannerAdapter.this);
                AdmobBannerAdapter.this.onAdLoaded();
                mStartLoadedTime = 0;
            }

            @Override
            public void onAdImpression() {
                AdmobBannerAdapter.this.onAdShowed();
            }
        });
    }

    @Override
    public void loadAd(Context context, int num, IAdLoadListener adListener) {
        mStartLoadedTime = System.currentTimeMillis();
        this.adListener = adListener;
        initAdView(context);
        startMonitor();
        mRawAd.loadAd(new AdRequest.Builder().build());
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
