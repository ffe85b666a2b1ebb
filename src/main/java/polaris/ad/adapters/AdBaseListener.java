/*
 * A load listener whose callbacks all do nothing except onAdLoaded(IAdAdapter), which stores the
 * ad and then calls the parameterless hook. FuseAdLoader subclasses it and overrides only load
 * success and error.
 */
package polaris.ad.adapters;

import java.util.List;

/**
 * A load listener to subclass: onAdLoaded() runs once an ad is loaded, which getAd() then returns.
 */
public class AdBaseListener implements IAdLoadListener {
    private IAdAdapter ad;

    public IAdAdapter getAd() {
        return ad;
    }

    public void onAdLoaded() {
    }

    @Override
    public void onAdLoaded(IAdAdapter ad) {
        // Stored before the hook runs, so getAd() called inside onAdLoaded() already returns the
        // new ad.
        this.ad = ad;
        onAdLoaded();
    }

    @Override
    public void onAdClosed(IAdAdapter adAdapter) {
    }

    @Override
    public void onRewarded(IAdAdapter adAdapter) {
    }

    @Override
    public void onAdClicked(IAdAdapter adAdapter) {
    }

    @Override
    public void onAdListLoaded(List<IAdAdapter> ad) {
    }

    @Override
    public void onError(String error) {
    }
}
