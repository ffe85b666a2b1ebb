/*
 * Wraps an AppLovin MAX interstitial as an AdAdapter. loadAd creates one MaxInterstitialAd bound
 * to an Activity, registers this adapter as its listener, starts a load and starts the base-class
 * monitor. The SDK callbacks onAdLoaded and onAdLoadFailed notify the stored adListener, then the
 * base class through onAdLoaded() or onError(), and stop the monitor. If neither callback arrives
 * in time, onTimeOut reports "TIME_OUT". interstitialAd is only created in loadAd, so show relies
 * on an earlier loadAd call.
 */
package polaris.ad.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import polaris.ad.AdConstants;
import polaris.ad.AdLog;

public class ApplovinInterstitialAdapter extends AdAdapter implements MaxAdListener{


    private static final String TAG = "ApplovinInterstitialAdapter";
    private MaxInterstitialAd interstitialAd;
    private Context mContext;
    private String key;
    private MaxAd rawAd;

    public ApplovinInterstitialAdapter(Context context, String key, String slot){
        super(context, key, slot);
        mContext = context;
        this.key = key;
        // Sets the inherited load timeout to 20000 for this adapter in place of the base-class
        // value.
        LOAD_TIMEOUT = 20000;
    }

    @Override
    public Object getAdObject() {
        return rawAd;
    }

    @Override
    public String getAdType() {
        return "lovin_media_interstitial";
    }


    @Override
    public void show(String triggerId, Activity activity) {

        registerViewForInteraction(null);

        // The mute setting is applied to the shared SDK instance for this context, so it affects
        // that instance's audio and not only this ad.
        if (mContext != null)
            AppLovinSdk.getInstance(mContext).getSettings().setMuted(true);

        Log.d("fuseAdLoader", "show");

        // When the ad is not ready, show does nothing and no listener is told.
        if (interstitialAd.isReady()) {
            // triggerId is passed to the SDK as the placement name for this showing.
            interstitialAd.showAd(triggerId);
        }

    }

    @Override
    public void loadAd(Context context, final int num, final IAdLoadListener listener) {
        Log.e("fuseAdLoader", "load interstitialAd applovin:  "+listener + "  "+(!(context instanceof Activity)) + "   "+interstitialAd );

        // The listener is stored before the null check, so a null listener still replaces any
        // earlier one.
        adListener = listener;

        if(listener == null){
            AdLog.e("listener is null!!");
            return;
        }

        // MaxInterstitialAd needs an Activity. The error is reported first, and in DEBUG builds an
        // exception is also thrown.
        if (!(context instanceof Activity)) {
            adListener.onError("No activity context found!");
            if(AdConstants.DEBUG){
                throw new RuntimeException("applovin interstitial need activity context !");
            }
            return;
        }
        // The ad instance is made once and reused, so later loads keep the Activity from the first
        // call.
        if (interstitialAd == null) {
            // Create a new interstitial ad instance and load an ad
            interstitialAd = new MaxInterstitialAd(mKey, (Activity) context);
            interstitialAd.setListener(this);
        }

        interstitialAd.loadAd();
        startMonitor();
    }

    @Override
    public IAdAdapter.AdSource getAdSource() {
        return AdSource.lovin;
    }

    @Override
    protected void onTimeOut() {
        // Only the listener hears about a timeout; the base-class onError is not called here.
        if (adListener != null) adListener.onError("TIME_OUT");
    }




    @Override
    public void registerPrivacyIconView(View view) {

    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        // The loaded MaxAd is exposed through getAdObject. postAdLoaded sets the load time again
        // and stops the monitor.
        rawAd = maxAd;
        mLoadedTime = System.currentTimeMillis();
        if(adListener != null){
            adListener.onAdLoaded(this);
        }
        postAdLoaded();
        Log.e("fuseAdLoader", "load interstitialAd applovin loaded");

    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {



    }

    @Override
    public void onAdHidden(final MaxAd maxAd) {

    }

    @Override
    public void onAdClicked(final MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {

        if(adListener != null) {
            // The text comes from MaxError's string form, unlike the message-plus-code text that
            // postAdLoadFail builds.
            adListener.onError("ErrorCode: "+error);
        }

        postAdLoadFail(error.getCode(), error.getMessage());
        Log.e("fuseAdLoader", "load interstitialAd applovin loaded failed");
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
    }

    /**
     * Builds the text as message then code; for example, message "No fill" with code 204 gives "No
     * fill 204". This text is passed to the base-class onError.
     */
    private void postAdLoadFail(Integer code, String error){
        error = error + " " + code;
        this.onError(error);

        if(AdConstants.DEBUG){
            final String finalError = error;
            // In DEBUG builds, the same text is shown as a short toast posted through
            // FuseAdLoader's handler.
            FuseAdLoader.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FuseAdLoader.getContext(), finalError, Toast.LENGTH_SHORT).show();

                }
            });

        }

        Log.e("fuseAdLoader", "load interstitialAd applovin postAdLoadFail:  "+error);
        this.stopMonitor();

    }

    private void postAdLoaded(){
        mLoadedTime = System.currentTimeMillis();
        this.onAdLoaded();
        this.stopMonitor();
    }
}
