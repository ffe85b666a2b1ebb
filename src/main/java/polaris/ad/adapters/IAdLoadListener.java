/*
 * Callbacks an adapter uses to report loads, clicks, closes, rewards and error text to its caller.
 */
package polaris.ad.adapters;

import java.util.List;

public interface IAdLoadListener {
    void onAdClosed(IAdAdapter adAdapter);
    void onRewarded(IAdAdapter adAdapter);
    void onAdClicked(IAdAdapter adAdapter);
    void onAdLoaded(IAdAdapter ad);
    void onAdListLoaded(List<IAdAdapter> ad);
    void onError(String error);
}
