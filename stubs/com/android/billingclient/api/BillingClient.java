// Stand-in for Google Play Billing Library's BillingClient. There is no store to pay at here, so it
// answers UNPAID: it connects, lists the products of its small catalog with a price, has no
// purchase in its history, and a purchase flow ends with USER_CANCELED and no purchase. Only a
// test's own call to purchaseOnNextFlowForTest() makes the next flow report a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** The one-time products and their prices. */
    private static final Map<String, String> CATALOG = Collections.singletonMap("adfree", "$1.99");
    /** Products bought in this process; only purchaseOnNextFlowForTest() leads to one. */
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());
    private static boolean purchaseOnNextFlow;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the next launchBillingFlow ends in a purchase of its product. */
    public static synchronized void purchaseOnNextFlowForTest() {
        purchaseOnNextFlow = true;
    }

    /**
     * The context is ignored, as no store service is bound.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing here; the library's build refuses a client that has not enabled pending
         * purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always answers OK on the main thread, and onBillingServiceDisconnected is never called;
        // the library connects to the Play Store service, which can fail or drop.
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public BillingResult isFeatureSupported(String feature) {
        // Always OK here, whatever the feature; the library answers by what the device's Play
        // Store supports.
        return new BillingResult(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            if (CATALOG.containsKey(sku)) list.add(new SkuDetails(CATALOG.get(sku)));
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            if (CATALOG.containsKey(product.productId)) {
                list.add(new ProductDetails(product.productId, product.productType));
            }
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        synchronized (owned) {
            for (Purchase purchase : owned) records.add(new PurchaseHistoryRecord(purchase.getProducts()));
        }
        mainHandler.post(() -> responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getProducts().contains(productId)) return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
            }
        }
        boolean purchased;
        synchronized (BillingClient.class) {
            purchased = purchaseOnNextFlow;
            purchaseOnNextFlow = false;
        }
        // No purchase screen is shown and the activity goes unused; the library opens the Play
        // purchase screen over that activity.
        if (purchased) {
            Purchase purchase = new Purchase(productId, "token-" + productId + "-" + System.nanoTime());
            owned.add(purchase);
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase)));
        } else {
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.OK;
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) purchase.acknowledged = true;
            }
        }
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(code)));
    }
}
