// Stand-in for AppLovin MAX's MaxAd: one loaded ad.
package com.applovin.mediation;

/**
 * Has no methods here; the SDK's MaxAd gives the ad unit id, network, format and revenue.
 */
public interface MaxAd {
}
