// Stand-in for Google Play Billing Library's ProductDetails: one-time products only, so there are no subscription offers.
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        this.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails();
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return null;
    }

    /**
     * Has no price getters here, unlike the library's, which gives the formatted price, micros and
     * currency code.
     */
    public static final class OneTimePurchaseOfferDetails {
        private OneTimePurchaseOfferDetails() {}
    }

    public static final class SubscriptionOfferDetails {
        private SubscriptionOfferDetails() {}

        public String getOfferToken() {
            return "";
        }

        public List<String> getOfferTags() {
            return java.util.Collections.emptyList();
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    public static class PricingPhases {
        private PricingPhases() {}

        public List<PricingPhase> getPricingPhaseList() {
            return java.util.Collections.emptyList();
        }
    }

    public static final class PricingPhase {
        private PricingPhase() {}

        public long getPriceAmountMicros() {
            return 0L;
        }
    }
}
