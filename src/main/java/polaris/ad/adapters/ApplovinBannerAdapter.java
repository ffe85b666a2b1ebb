/*
 * Wraps an AppLovin MAX banner view for the lovin ad source. The first loadAd builds one MaxAdView
 * from the ad unit key, with a listener and a full-width layout whose height comes from a
 * resource; later calls reuse that view and only start a new load. A successful load records the
 * times, stops the monitor and, through postAdLoaded, notifies the listener and the base
 * onAdLoaded, while a failure goes to the base onError. getAdView hands out that same view for
 * placing in a layout, so it only has content after loadAd.
 */
package polaris.ad.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import polaris.ad.AdViewBinder;
import polaris.ad.R;

public class ApplovinBannerAdapter extends  AdAdapter{
    /**
     * Created lazily by initAdView and kept for the adapter's lifetime; null until the first
     * loadAd.
     */
    private MaxAdView mRawAd;

    public ApplovinBannerAdapter(Context context, String key,String slot) {
        super(context, key,slot);

    }

    @Override
    public String getAdType() {
        return "lovin_banner";
    }

    @Override
    public View getAdView(Context context, AdViewBinder binder) {
        // If loadAd has not run yet, this registers null and returns null.
        registerViewForInteraction(mRawAd);
        return mRawAd;
    }

    private void initAdView(Context context) {
        // The guard keeps a single view and listener per adapter, so repeated loads do not stack
        // listeners.
        if (mRawAd == null) {
            mRawAd=new MaxAdView(mKey,context);
            mRawAd.setId(ViewCompat.generateViewId());

            mRawAd.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    Log.e("amazonad", "applovin banner load ok");
                    mLoadedTime=System.currentTimeMillis();
                    stopMonitor();
                    postAdLoaded();
                    // Resets the start time once the load has been reported; mLoadedTime keeps the
                    // moment of loading.
                    mStartLoadedTime=0;
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.e("amazonad", "applovin banner load fail");
                    // The reason string is the message, a space, then the numeric code; this path
                    // does not call stopMonitor or the listener itself.
                    onError(error.getMessage() + " " + error.getCode());
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }
            });

            // Banner width and height in pixels
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The dimension resource is returned already converted to pixels for the current
            // density.
            int height = context.getResources().getDimensionPixelSize(R.dimen.banner_height);

            // Set AdView width and height
            mRawAd.setLayoutParams( new FrameLayout.LayoutParams( width, height ) );


        }
    }

    private void postAdLoaded() {
        mLoadedTime = System.currentTimeMillis();

        if (adListener!= null) {

            adListener.onAdLoaded(this);
        }
        onAdLoaded();

        stopMonitor();


    }

    @Override
    public void loadAd(Context context, int num, IAdLoadListener listener) {
        mStartLoadedTime = System.currentTimeMillis();
        this.adListener = listener;
        initAdView(context);
        // The monitor starts before the load request, so it is already running when a listener
        // callback stops it.
        startMonitor();
        mRawAd.loadAd();

    }

    @Override
    public AdSource getAdSource() {
        return AdSource.lovin;
    }

    @Override
    public Object getAdObject() {
        return mRawAd;
    }

    @Override
    protected void onTimeOut() {
        if (adListener != null) {
            adListener.onError("TIME_OUT");
        }
    }

    public static int getScreenWidth(Context context) {
        // Width in pixels of the default display, as seen through the given context.
        return ((android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    public static int dpToPx(final int dp) {
        // Uses the system display density: for example, 50 dp at density 2.625 gives 131.25, which
        // rounds to 131 pixels.
        return Math.round(dp * (Resources.getSystem().getDisplayMetrics().density));
    }

    @Override
    public void registerPrivacyIconView(View view) {

    }
}
