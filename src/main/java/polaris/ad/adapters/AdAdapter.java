/*
 * Shared base of the network adapters. A subclass starts a load by setting adListener and
 * mStartLoadedTime and calling startMonitor. On success it records mLoadedTime, stops the monitor
 * and calls onAdLoaded; on failure it calls onError. The monitor is one Runnable posted on
 * FuseAdLoader's main-thread handler, so each restart replaces the pending timeout. When an ad is
 * shown, registerViewForInteraction hands it back to its slot's loader so the slot stops offering
 * it.
 */
package polaris.ad.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import polaris.ad.AdLog;
import polaris.ad.AdViewBinder;

/**
 * What every adapter shares: the unit id (mKey) and slot, the load timeout with its monitor, the
 * listener of the current load, and the load and show bookkeeping.
 */
public abstract class AdAdapter implements IAdAdapter {
    protected String mKey;
    private final String mSlot;
    /**
     * Milliseconds; 15000L gives a 15 s window before onTimeOut reports TIME_OUT.
     */
    protected long LOAD_TIMEOUT = 15000L;
    protected long mStartLoadedTime;
    protected long mLoadedTime;
    protected IAdLoadListener adListener;
    /**
     * Held in a field so removeCallbacks matches the exact instance that postDelayed queued.
     */
    private final Runnable mMonitor = this::onTimeOut;
    private Runnable mClickReport;

    public AdAdapter(Context context, String key, String slot) {
        mKey = key;
        mSlot = slot;
    }

    public String getSlot() {
        return mSlot;
    }

    /** Calls onTimeOut unless the load ends (stopMonitor) within LOAD_TIMEOUT. */
    protected void startMonitor() {
        // Removing first keeps at most one pending timeout when a load restarts.
        FuseAdLoader.getHandler().removeCallbacks(mMonitor);
        FuseAdLoader.getHandler().postDelayed(mMonitor, LOAD_TIMEOUT);
    }

    protected void stopMonitor() {
        FuseAdLoader.getHandler().removeCallbacks(mMonitor);
    }

    protected void onTimeOut() {
        // Reports the timeout but doesn't end the network request; FuseAdLoader's per-attempt flag
        // ignores any later result from this load.
        if (adListener != null) adListener.onError("TIME_OUT");
    }

    protected void onAdLoaded() {
        AdLog.e(getAdType() + " loaded in " + (mLoadedTime - mStartLoadedTime) + " ms, slot " + mSlot);
    }

    /** The load failed; the listener hears of it (again, if the adapter told it already). */
    protected void onError(String error) {
        AdLog.e(getAdType() + " load failed, slot " + mSlot + ": " + error);
        stopMonitor();
        if (adListener != null) adListener.onError(error);
    }

    protected void onAdClicked() {
        if (mClickReport != null) mClickReport.run();
    }

    protected void onAdShowed() {
        AdLog.e(getAdType() + " shown, slot " + mSlot);
    }

    /** Runs on each click of this ad once it is shown. */
    public void setClickReport(Runnable clickReport) {
        mClickReport = clickReport;
    }

    /** The ad is taken to be shown: its slot no longer offers it. */
    protected void registerViewForInteraction(View view) {
        // get creates the slot's loader if it is absent; onAdUsed clears the slot's kept ad only
        // when that ad is this adapter.
        FuseAdLoader.get(mSlot, null).onAdUsed(this);
    }

    @Override
    public View getAdView(Context context, AdViewBinder binder) {
        return null;
    }

    @Override
    public void show(String triggerId, Activity activity) {
    }

    @Override
    public boolean isInterstitialAd() {
        return false;
    }

    @Override
    public void destroy() {
    }
}
