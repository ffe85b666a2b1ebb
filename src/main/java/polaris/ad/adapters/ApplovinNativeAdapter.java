/*
 * Loads an AppLovin MAX native ad into a MaxNativeAdView built from the slot's AdViewBinder
 * layout. loadAd needs an Activity, creates the MaxNativeAdLoader once, installs a new
 * MaxNativeAdListener on every call and starts the monitor. When a load succeeds, any earlier ad
 * is destroyed, the new ad and view are stored, and adListener and the base class are notified;
 * failures go to the base-class onError. getAdView hands back the stored view, and destroy
 * releases the ad and then the loader.
 */
package polaris.ad.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import polaris.ad.AdConstants;
import polaris.ad.AdViewBinder;

public class ApplovinNativeAdapter extends AdAdapter implements MaxAdRevenueListener {
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd mNativeAd;

    public ApplovinNativeAdapter(Context context, String key, String slot){
        super(context,key, slot);
    }

    @Override
    public void loadAd(Context context, final int num, final IAdLoadListener listener) {

        adListener = listener;

        // Unlike the interstitial, there is no null check on the listener before it is used here.
        if (!(context instanceof Activity)) {
            this.adListener.onError("No activity context found!");
            if (AdConstants.DEBUG) {
                throw new RuntimeException("applovin interstitial need activity context !");
            }
            return;
        }

        if (nativeAdLoader == null) {

            nativeAdLoader = new MaxNativeAdLoader(mKey, (Activity) context);

        }

        // A new listener object replaces the previous one on every load, so only the callbacks of
        // the latest call are active.
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {

            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd nativeAd) {
                // Clean up any pre-existing native ad to prevent memory leaks.
                if(mNativeAd!=null) {
                    nativeAdLoader.destroy(mNativeAd);
                }

                // The listener is notified before the call-to-action views are adjusted below.
                postAdLoaded(nativeAdView, nativeAd);

                // Shows the button id and hides the plain call-to-action view. Any failure, such
                // as an id missing from the layout, is swallowed so that the load still counts as
                // a success.
                try {
                    AdViewBinder adViewBinder = FuseAdLoader.getViewbinder(getSlot());
                    nativeAdView.findViewById(adViewBinder.callToActionBtnId).setVisibility(View.VISIBLE);
                    nativeAdView.findViewById(adViewBinder.callToActionId).setVisibility(View.GONE);
                }catch (Exception e){
                }
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {

                // When error is null, the reported text becomes "null null".
                Integer code = null;
                String msg = "null";
                if(error!=null){
                    code = error.getCode();
                    msg = error.getMessage();
                }

                postAdLoadFail(code, msg);

            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
            }


        });
        // Load a native ad
        nativeAdLoader.loadAd(createNativeAdView((Activity) context));
        startMonitor();
    }

    /**
     * Maps the slot's binder ids onto the MAX binder. The media view uses mainApplovinMediaId and
     * the options view uses privacyInformationId.
     */
    private MaxNativeAdView createNativeAdView(Activity activity){
        AdViewBinder adViewBinder = FuseAdLoader.getViewbinder(getSlot());
        final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(adViewBinder.layoutId)
                .setTitleTextViewId(adViewBinder.titleId)
                .setBodyTextViewId(adViewBinder.textId)
                .setAdvertiserTextViewId(adViewBinder.adFlagId)
                .setIconImageViewId(adViewBinder.iconImageId)
                .setMediaContentViewGroupId(adViewBinder.mainApplovinMediaId)
                .setOptionsContentViewGroupId(adViewBinder.privacyInformationId)
                .setCallToActionButtonId(adViewBinder.callToActionBtnId)
                .build();

        return new MaxNativeAdView(binder, activity);
    }

    @Override
    public AdSource getAdSource() {
        return AdSource.lovin;
    }


    /**
     * Holds the view the SDK filled in; getAdView returns it.
     */
    View mNativeAdView;
    private void postAdLoaded(MaxNativeAdView nativeAdView, MaxAd nativeAd) {
        mNativeAd = nativeAd;
        mNativeAdView = nativeAdView;
        mLoadedTime = System.currentTimeMillis();
        if(adListener != null) {
            adListener.onAdLoaded(this);
        }
        this.onAdLoaded();
        this.stopMonitor();
    }

    /**
     * Reports only through the base-class onError and stops the monitor; adListener is not called
     * on this path.
     */
    private void postAdLoadFail(Integer code, String error){
        error = error+" "+code;
        this.onError(error);

        if(AdConstants.DEBUG){
            final String finalError = error;
            FuseAdLoader.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FuseAdLoader.getContext(), finalError, Toast.LENGTH_SHORT).show();

                }
            });

        }
        this.stopMonitor();

    }

    @Override
    public String getAdType() {
        return "lovin_media";
    }

    @Override
    public void registerPrivacyIconView(View view) {

    }

    @Override
    public Object getAdObject() {
        return mNativeAd;
    }

    @Override
    public View getAdView(Context context, AdViewBinder adViewBinder) {
        // Both arguments are ignored. The result is null until a load succeeds.
        return mNativeAdView;
    }

    @Override
    public void destroy() {
        // The ad is destroyed before its loader.
        if (mNativeAd != null) nativeAdLoader.destroy(mNativeAd);
        if (nativeAdLoader != null) nativeAdLoader.destroy();
    }


    @Override
    public void onAdRevenuePaid(MaxAd ad) {

    }
}
