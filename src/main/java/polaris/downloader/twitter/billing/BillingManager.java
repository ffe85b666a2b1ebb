/*
 * Runs the in-app purchase flow for the single "adfree" product through the Play Billing client
 * and records the outcome in UserPreferences. checkUserBuyedState and getSkuPrice each open their
 * own connection to restore ownership and cache the price. startConnection shows a bottom dialog,
 * connects, then calls queryComsums, which dismisses the dialog and passes the matching
 * ProductDetails to startPurchase. Results come back through onPurchasesUpdated, which marks the
 * user as owning the product and acknowledges each completed purchase. The dialog views are shared
 * fields that showLoadingDialog fills in and that startConnection and showErrorView later toggle.
 */
package polaris.downloader.twitter.billing;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import polaris.downloader.twitter.App;
import polaris.downloader.twitter.preference.UserPreferences;
import polaris.downloader.twitter.util.NetworkUtils;

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R;

 public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";

    private Activity activity;
    private BillingClient billingClient;
    /**
     * Set true when a setup finishes OK, and set false only by the disconnect callback registered
     * in startConnection.
     */
    private boolean isServiceConnected = false;
     @Inject public UserPreferences userPreference;
    /**
     * Built once in the constructor and reused for every acknowledgement; it only logs the
     * response code.
     */
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;

     /**
      * These view references are replaced each time showLoadingDialog runs, so they always point
      * at the most recently shown dialog and stay null until then.
      */
     private Dialog dialog;
     private Button dismiss;
     private RelativeLayout progressBar;
     private TextView textView;
     private RelativeLayout contentView;

    public BillingManager(Activity activity) {
        try {
            App.getAppComponent().inject(this);
        } catch (Exception e) {
        }
        this.activity = activity;
        // The client reports purchases back to this object through onPurchasesUpdated, so purchase
        // results arrive here rather than at the caller.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        acknowledgePurchaseResponseListener = billingResult -> {
            if (billingResult == null) {
                return;
            }
            Log.e(TAG, "acknowedgePurchase:  " + billingResult.getResponseCode());
        };
    }

    /**
     * Restores ownership by scanning INAPP purchase history: any record whose first product is
     * "adfree" sets the bought flag. The flag is only ever set to true here, never cleared, and an
     * empty history changes nothing.
     */
    public void checkUserBuyedState() {
        if (billingClient == null) {
            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult setUpResult) {
                Log.e(TAG, "billingSetUp  " + setUpResult.getResponseCode());
                if (setUpResult.getResponseCode() == BillingResponseCode.OK) {
                    isServiceConnected = true;
                    billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
                            for (PurchaseHistoryRecord purchase : purchases) {
                                if ("adfree".equals(purchase.getProducts().get(0))) {
                                    Log.e(TAG, "ADFREE has buied ");
                                    userPreference.setAlReadyBuy(true);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Entry point for buying: the dialog is shown first so the user sees progress or an error,
     * then the billing flow runs once setup succeeds. When offline it returns after showing the
     * dialog, so no connection is attempted and the dialog keeps its initial content.
     */
    public void startConnection(final Runnable executeOnSuccess) {
        if (activity != null && !activity.isFinishing()) {
            showLoadingDialog(activity, R.layout.dialog_billing_layout);
            if (!NetworkUtils.INSTANCE.isNetworkConnected()) {
                return;
            }
            // Hides the dialog content and shows the spinner while the connection is set up;
            // showErrorView reverses this on failure.
            if (contentView != null && progressBar != null) {
                contentView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        // The connection still starts when the activity is null or finishing, but in that case no
        // dialog was shown.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult setUpResult) {
                Log.e(TAG, "billingSetUp  " + setUpResult.getResponseCode());
                if (setUpResult.getResponseCode() == BillingResponseCode.OK) {
                    isServiceConnected = true;
                    // The caller's task runs before the product query, so it sees a connected
                    // client.
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                    queryComsums();
                } else {
                    showErrorView();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
                showErrorView();
            }
        });
    }

    /**
     * Opens a separate connection and looks up the "adfree" price through the SkuDetails query,
     * saving the formatted price string. Only one SKU is requested, so at most one price is
     * stored; if several came back, the last one would win.
     */
    public void getSkuPrice() {
        if (billingClient == null) {
            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    List<String> skuList = new ArrayList<>();
                    skuList.add("adfree");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(SkuType.INAPP);

                    billingClient.querySkuDetailsAsync(params.build(), (billingResult1, skuDetailsList) -> {
                        if (billingResult1.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                Log.d("bbbb", "get price: current: " + skuDetails.getPriceCurrencyCode() + " normal price: "
                                        + skuDetails.getPrice() + " origin price: " + skuDetails.getOriginalPrice());
                                userPreference.setPurchasePrice(skuDetails.getPrice());
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Looks up ProductDetails for "adfree" and starts the purchase for each matching entry. The
     * dialog is dismissed only on success; any non-OK response or a null list switches the dialog
     * to the error view instead.
     */
    protected void queryComsums() {
        List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
        skuList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("adfree")
                        .setProductType(BillingClient.ProductType.INAPP).build());

        Log.d(TAG, "querySkuDetailsAsync ");
        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        params.setProductList(skuList);
        billingClient.queryProductDetailsAsync(params.build(), (billingResult, list) -> {
            Log.d(TAG, "onSkuDetailsResponse:  " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingResponseCode.OK && list != null) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                for (ProductDetails skuDetails : list) {
                    if ("adfree".equals(skuDetails.getProductId())) {
                        startPurchase(activity, skuDetails);
                    }
                }
            } else {
                showErrorView();
            }
        });
    }

     /**
      * Shows the dialog content with the error text and hides the spinner. If no dialog was ever
      * shown, the views are null, and the resulting exception is caught and printed.
      */
     private void showErrorView() {
         try {
             contentView.setVisibility(View.VISIBLE);
             progressBar.setVisibility(View.GONE);
             if (textView != null) {
                 textView.setText(R.string.purchase_error);
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
     }

    private boolean isServiceConnected() {
        return isServiceConnected;
    }

    /**
     * Returns true only when the client reports SUBSCRIPTIONS support with OK; a null client or
     * any other code gives false.
     */
    private boolean areSubscriptionsSupported() {
        if (billingClient == null) {
            Log.d(TAG, "Billing client was null and quitting");
            return false;
        }
        int responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                .getResponseCode();
        if (responseCode != BillingResponseCode.OK) {
            Log.e(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingResponseCode.OK;
    }

    /**
     * Any OK result with a non-null list sets the bought flag before the purchases are examined.
     * Each purchase is then passed to handlePurchase for acknowledgement.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            Log.d(TAG, "onPurchasesUpdated:  " + billingResult.getResponseCode());
            userPreference.setAlReadyBuy(true);
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    private void startPurchase(Activity activity, ProductDetails skuDetails) {
        String offerToken = "";
        if (TextUtils.equals(skuDetails.getProductType(), BillingClient.ProductType.INAPP)) {
            // inapp products are launched without an offer token
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetails.getOneTimePurchaseOfferDetails();
            if (oneTimePurchaseOfferDetails == null) {
                offerToken = "";
            } else {
                offerToken = null;
            }
        } else {
            // subs상품인 경우 offerToken을 얻는다.
            // base plan의 가격이 제일 낮은 offerToken을 얻는다.
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = skuDetails.getSubscriptionOfferDetails();
            int minPrice = Integer.MAX_VALUE;
            if (TextUtils.isEmpty("")) {
                if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                    for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetail : subscriptionOfferDetails) {
                        ProductDetails.PricingPhases pricingPhases = subscriptionOfferDetail.getPricingPhases();
                        List<ProductDetails.PricingPhase> pricingPhaseList = pricingPhases.getPricingPhaseList();
                        for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                            // The comparison is strict, so when two offers tie on price, the first
                            // one found is kept.
                            if (pricingPhase.getPriceAmountMicros() < minPrice) {
                                minPrice = (int) pricingPhase.getPriceAmountMicros();
                                offerToken = subscriptionOfferDetail.getOfferToken();
                            }
                        }
                    }
                }
            } else {
                if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                    offerToken = "";
                    for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetail : subscriptionOfferDetails) {
                        if (subscriptionOfferDetail.getOfferTags().size() > 0 && subscriptionOfferDetail.getOfferTags().contains("")) {
                            ProductDetails.PricingPhases pricingPhases = subscriptionOfferDetail.getPricingPhases();
                            List<ProductDetails.PricingPhase> pricingPhaseList = pricingPhases.getPricingPhaseList();
                            for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                                if (pricingPhase.getPriceAmountMicros() < minPrice) {
                                    minPrice = (int) pricingPhase.getPriceAmountMicros();
                                    offerToken = subscriptionOfferDetail.getOfferToken();
                                }
                            }
                        }
                    }

                    // fall back to offers without tags
                    if (TextUtils.isEmpty(offerToken)) {
                        for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetail : subscriptionOfferDetails) {
                            if (subscriptionOfferDetail.getOfferTags().size() > 0) {
                                continue;
                            }

                            ProductDetails.PricingPhases pricingPhases = subscriptionOfferDetail.getPricingPhases();
                            List<ProductDetails.PricingPhase> pricingPhaseList = pricingPhases.getPricingPhaseList();
                            for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                                if (pricingPhase.getPriceAmountMicros() < minPrice) {
                                    minPrice = (int) pricingPhase.getPriceAmountMicros();
                                    offerToken = subscriptionOfferDetail.getOfferToken();
                                }
                            }
                        }
                    }
                }
            }
            Log.e(TAG, "SUBS offerToken " + offerToken);

        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        BillingFlowParams.ProductDetailsParams.Builder productDetailsParams = BillingFlowParams.ProductDetailsParams
                .newBuilder().setProductDetails(skuDetails);
        // An empty or null token is left off the params.
        if (!TextUtils.isEmpty(offerToken))
            productDetailsParams.setOfferToken(offerToken);
        productDetailsParamsList.add(productDetailsParams.build());
        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
        // Opens the Play purchase UI over the activity; the actual purchase result arrives later
        // in onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, purchaseParams);
        Log.d(TAG, "billingResult:  " + billingResult.getResponseCode());
        // ITEM_ALREADY_OWNED means the user bought the product earlier, so the flag is set here
        // because no purchase update will follow.
        if (billingResult != null && billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
            Toast.makeText(App.getInstance(), R.string.user_buyed, Toast.LENGTH_SHORT).show();
            userPreference.setAlReadyBuy(true);
        }
    }

    /**
     * Only purchases in the PURCHASED state that are not yet acknowledged get acknowledged;
     * pending or already acknowledged purchases are left alone. The result goes to the listener
     * built in the constructor.
     */
    private void handlePurchase(Purchase purchases) {
        if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchases.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchases.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    /**
     * Builds a new full-width dialog anchored at the bottom from the given layout and stores its
     * views in the fields. The dismiss button only closes the dialog; it does not stop a
     * connection or query already running.
     */
    private void showLoadingDialog(Activity activity, int layout) {
        dialog = new Dialog(activity, R.style.DialogTheme);
        View view = LayoutInflater.from(activity).inflate(layout, null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.DialogAnimStyle);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dismiss = view.findViewById(R.id.dismiss);
        progressBar = view.findViewById(R.id.progressbar);
        textView = view.findViewById(R.id.description);
        contentView = view.findViewById(polaris.ad.R.id.content);
        dismiss.setOnClickListener(view1 -> dialog.dismiss());
        dialog.show();
    }
}
