// Stand-in for Google Play Billing's BillingClient: connects OK; product queries answer the ids asked for;
// a launched flow answers USER_CANCELED with no purchase unless a test has queued one (queuePurchase);
// owned purchases are what a test has set (setOwnedPurchases), none by default. Answers come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    private static final ArrayDeque<Purchase> queuedPurchases = new ArrayDeque<>();
    private static final Map<String, List<Purchase>> ownedPurchases = new HashMap<>();

    /** Tests only: the next launched flow answers OK with this purchase. */
    public static synchronized void queuePurchase(Purchase purchase) {
        queuedPurchases.add(purchase);
    }

    /** Tests only: what queryPurchasesAsync answers for this product type (nothing given: none). */
    public static synchronized void setOwnedPurchases(String productType, Purchase... purchases) {
        ownedPurchases.put(productType, new ArrayList<>(Arrays.asList(purchases)));
    }

    private static synchronized Purchase nextQueuedPurchase() {
        return queuedPurchases.poll();
    }

    private static synchronized List<Purchase> owned(String productType) {
        List<Purchase> l = ownedPurchases.get(productType);
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even without a listener, unlike Play Billing, whose build throws then; here a
         * launched flow then never answers.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /**
     * Reports every feature as supported, while Play Billing answers from what the device's Play
     * Store supports.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = nextQueuedPurchase();
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (purchase == null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            } else {
                List<Purchase> list = new ArrayList<>();
                list.add(purchase);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), list);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Answers OK for any token, even an empty one, unlike Play Billing, which gives an error for
     * an empty token.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        main.post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        main.post(() -> l.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            details.add(new ProductDetails(p.productId, p.productType));
        }
        main.post(() -> l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        final List<Purchase> list = owned(params.productType);
        main.post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list));
    }
}
