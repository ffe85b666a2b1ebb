// Stand-in for Google Play Billing Library's SkuDetails (prices in US dollars).
package com.android.billingclient.api;

public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        // Fixed here; the library gives the currency of the user's store.
        return "USD";
    }
}
