/*
 * Wraps the Play Billing client for one Activity: connects, looks up product details, launches
 * purchase flows and reports their outcome. Product details fetched from the store are cached in a
 * map by product ID, so later lookups and purchase launches can skip the network query. Requests
 * go through executeServiceRequest, which connects first when no connection is up. A purchase
 * launch stores its callback and product type in fields, and the single purchases-updated listener
 * built in dealInit reads both to verify, acknowledge and report the result. dealInit must run
 * before any other call, since it creates the client.
 */
package com.games.gp.sdks.pay.google;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.pay.OrderSessionInfo;
import com.games.gp.sdks.pay.PaymentConfig;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class BillingClientHelp {
    private Activity mActivity;
    private BillingClient mBillingClient;
    /**
     * Cache of product details keyed by product ID; filled by every successful detail query and
     * read through getSkuDetail, so a product queried once is never queried again in this
     * instance.
     */
    private final HashMap<String, ProductDetails> _skuDetailsMap = new HashMap<>();
    /**
     * Key handed unchanged to Security.verifyPurchase for each purchase the listener receives.
     */
    private String BASE_64_ENCODED_PUBLIC_KEY = "";
    /**
     * Set true only when setup finishes with OK and back to false on disconnect;
     * executeServiceRequest reads it to decide whether to connect before running a request.
     */
    private boolean mIsServiceConnected = false;
    /**
     * Product type of the most recently launched flow, "inapp" or the subscription type; the
     * purchases listener uses it to decide whether to acknowledge.
     */
    private String mcurPayType = "";


    public BillingClientHelp(Activity activity, String key) {
        mActivity = activity;
        BASE_64_ENCODED_PUBLIC_KEY = key;
    }

    /**
     * Fails at once with "detail null" when no details are given; otherwise stores the callback in
     * mPaymentCallback, builds the flow params and launches the flow once connected. The result
     * comes later through the listener set in dealInit, not from this method.
     */
    private void _initiatePurchaseFlow(ProductDetails skuDetails, OrderSessionInfo info, Action2<Purchase, String> callback) {
        try {
            if (skuDetails == null) {
                if (callback != null) {
                    callback.onResult(null, "detail null");
                }
                return;
            }

            executeServiceRequest(() -> {
                // Only one purchase callback is held, so starting a second flow before the first
                // finishes replaces the first caller's callback.
                mPaymentCallback = callback;
                ImmutableList productDetailsImmutableList = null;
                ProductDetailsParams.Builder productDetailsParamsBuilder = ProductDetailsParams.newBuilder();
                productDetailsParamsBuilder.setProductDetails(skuDetails);
                mcurPayType = "inapp";

                // Subscriptions need an offer token; the first offer in the details is used, so a
                // product with two offers always buys offer 0. The comparison ignores case.
                if (BillingClient.SkuType.SUBS.equalsIgnoreCase(skuDetails.getProductType())) {
                    mcurPayType = BillingClient.SkuType.SUBS;
                    productDetailsParamsBuilder.setOfferToken(skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken());


                    Logger.i("setOfferToken 0 =" + skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
                }
                productDetailsImmutableList = ImmutableList.of(productDetailsParamsBuilder.build());

                // The account ID sent with the flow is the joined session info, which lets the
                // order be matched to the session later.
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsImmutableList)
                        .setObfuscatedAccountId(info.join())
                        .build();

                Logger.i(info.join() + "");
                mBillingClient.launchBillingFlow(mActivity, flowParams);

            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null, "ex: " + e.getMessage());
            }
        }
    }


    /**
     * Returns true only when the client reports the subscriptions feature with response OK; a null
     * result or any exception gives false.
     */
    private boolean areSubscriptionsSupported() {
        try {
            BillingResult result = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (result == null) {
                return false;
            }
            if (result.getResponseCode() != BillingResponseCode.OK) {
                Logger.i("areSubscriptionsSupported() got an error response: " + result.getResponseCode());
            }
            return result.getResponseCode() == BillingResponseCode.OK;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private void cacheSkuDetails(ProductDetails sd) {
        _skuDetailsMap.put(sd.getProductId(), sd);
    }

    /**
     * Runs the request at once when connected; otherwise starts a connection and runs it from the
     * setup-finished callback, so the request may run later and on the billing callback thread.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {

            startServiceConnection(new Action<Boolean>() {
                @Override
                public void onResult(Boolean data) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
    }

    /**
     * Reads a JSON string stored under the key and rebuilds a SkuDetails from it; an empty stored
     * value or a parse failure gives null.
     */
    private SkuDetails getCacheSku(String key) {
        try {
            String skuDetailArrayJsonString = DataCenter.GetStringFromSp(key, "");

            if (TextUtils.isEmpty(skuDetailArrayJsonString)) {
                return null;
            }
            return new SkuDetails(skuDetailArrayJsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reports true to the callback only for an OK setup result, false for a null or non-OK one.
     * The disconnect handler only clears the connected flag and does not reconnect; the next
     * executeServiceRequest call connects again.
     */
    private void startServiceConnection(Action<Boolean> callback) {
        Logger.i("startServiceConnection >>");
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Logger.i("startServiceConnection >> onBillingSetupFinished >> " + billingResult.getResponseCode());
                if (billingResult == null) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.i("startServiceConnection >> onBillingServiceDisconnected");
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Calls back with null when the purchase is not in the PURCHASED state or is already
     * acknowledged, so null does not by itself mean the store rejected the call. Only an OK
     * acknowledgement passes the purchase back.
     */
    public void acknowledgePurchase(Purchase purchase, Action<Purchase> callback) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        if (purchase.isAcknowledged()) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    if (callback != null) {
                        callback.onResult(purchase);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });
    }

    /**
     * Consumes by token once connected; the outcome goes straight to the caller's listener with no
     * handling here.
     */
    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        Logger.i("consumeAsync >> " + purchaseToken);
        executeServiceRequest(() -> {
            ConsumeParams.Builder consumeParamsBuilder = ConsumeParams.newBuilder();
            ConsumeParams consumeParams;
            consumeParamsBuilder.setPurchaseToken(purchaseToken);
            consumeParams = consumeParamsBuilder.build();
            mBillingClient.consumeAsync(consumeParams, listener);
        });
    }

    /**
     * Creates the client, installs the purchases-updated listener and connects, reporting the
     * setup result to the callback. Every other method uses mBillingClient, so they all depend on
     * this call.
     */
    public void dealInit(Action<Boolean> callback) {
        mBillingClient = BillingClient.newBuilder(mActivity).setListener((billingResult, purchases) -> {

            // A null or empty list or any non-OK code is reported as a failure carrying the
            // response code, e.g. "purchases fail:1".
            if (null == purchases || purchases.size() == 0 || billingResult.getResponseCode() != BillingResponseCode.OK) {
                Logger.i("GooglePay >> dealInit >> onPurchasesUpdated >> " + billingResult.getResponseCode() + " >> null");
                if (mPaymentCallback != null) {
                    mPaymentCallback.onResult(null, "purchases fail:" + billingResult.getResponseCode());
                }

            } else {
                Logger.i("GooglePay >> dealInit >> onPurchasesUpdated >> " + billingResult.getResponseCode() + " >> " + purchases.size());
                // Only the first purchase in the update is handled; any others in the same list
                // are not reported.
                Purchase purchase = purchases.get(0);

                // A purchase whose JSON and signature fail the local check is reported as "local
                // verify fail" and never acknowledged.
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Logger.i("verifyValidSignature Fail");
                    if (mPaymentCallback != null) {
                        mPaymentCallback.onResult(null, "local verify fail");
                    }
                    return;
                }

                Logger.i("purchase is  " + purchase);

                // Subscriptions are acknowledged before reporting, so the callback gets the
                // purchase only after an OK acknowledgement and null otherwise, both with an empty
                // message. In-app purchases are returned at once, unacknowledged and unconsumed.
                if (BillingClient.SkuType.SUBS.equalsIgnoreCase(mcurPayType)) {
                    Logger.i("订阅类型");
                    acknowledgePurchase(purchase, purchase1 -> {
                        if (mPaymentCallback != null) {
                            mPaymentCallback.onResult(purchase1, "");
                        }
                    });
                } else {
                    Logger.i("普通计费点");
                    if (mPaymentCallback != null) {
                        mPaymentCallback.onResult(purchase, "");
                    }
                }
            }
        }).enablePendingPurchases().build();

        startServiceConnection(callback);
    }

    /**
     * Cache lookup only; never queries the store, so an unqueried product gives null.
     */
    protected ProductDetails getSkuDetail(String productId) {
        if (_skuDetailsMap.containsKey(productId)) {
            return _skuDetailsMap.get(productId);
        }
        return null;
    }

    /**
     * Uses cached details only: a product not yet queried fails with "detail null" instead of
     * being fetched. A new, empty OrderSessionInfo supplies the account ID for the flow.
     */
    public void initiateMonthPurchaseFlow(String newSku, String oldsku, Action2<Purchase, String> callback) {
        try {
            ProductDetails skuDetail = getSkuDetail(newSku);
            if (skuDetail == null) {
                if (callback != null) {
                    callback.onResult(null, "detail null");
                }
                return;
            }

            Logger.i("initiatePurchaseFlow >> " + skuDetail.toString());
            Logger.i("oldSku >> " + oldsku);

            _initiatePurchaseFlow(skuDetail, new OrderSessionInfo(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null, "ex: " + e.getMessage());
            }
        }
    }

    /**
     * A cache hit launches at once; a miss first queries the store for this one product, with the
     * type taken from isSub, caches the first result and then launches.
     */
    public void initiatePurchaseFlow(boolean isSub, String productId, OrderSessionInfo info, Action2<Purchase, String> callback) {
        ProductDetails skuDetail = getSkuDetail(productId);
        if (skuDetail == null) {
            try {
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(
                                        ImmutableList.of(
                                                QueryProductDetailsParams.Product.newBuilder()
                                                        .setProductId(productId)
                                                        .setProductType(isSub ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP)
                                                        .build()))
                                .build();

                // This query calls the client directly rather than through executeServiceRequest,
                // so it relies on the connection already being up.
                mBillingClient.queryProductDetailsAsync(
                        queryProductDetailsParams, (billingResult, skuDetailsList) -> {
                            // An empty details list means the store returned nothing for this ID
                            // and type, e.g. a subscription ID queried with isSub false, and is
                            // reported as "detail null".
                            if (skuDetailsList.size() == 0) {
                                if (callback != null) {
                                    callback.onResult(null, "detail null");
                                }
                                return;
                            }

                            ProductDetails skuDetails = skuDetailsList.get(0);
                            cacheSkuDetails(skuDetails);

                            _initiatePurchaseFlow(skuDetails, info, callback);
                        });

            } catch (Throwable e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(null, "detail null");
                }
            }
        } else {
            _initiatePurchaseFlow(skuDetail, info, callback);
        }
    }

    /**
     * Cached details decide by product type, which is compared exactly here, not ignoring case.
     * With no cached details it falls back to an exact match against the configured month
     * products, so an ID not in that list, or an empty list, gives false.
     */
    public boolean isSubsSku(String productId) {
        try {
            ProductDetails skuDetail = getSkuDetail(productId);
            if (skuDetail == null) {
                String[] mProductsSubs = PaymentConfig.getAllMonthProducts();
                if (null == mProductsSubs || mProductsSubs.length == 0) {
                    return false;
                } else {
                    for (int i = 0; i < mProductsSubs.length; i++) {
                        if (productId.equals(mProductsSubs[i])) {
                            return true;
                        }
                    }
                    return false;
                }
            }
            return BillingClient.SkuType.SUBS.equals(skuDetail.getProductType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Once connected, returns the store's purchase list for the given type on an OK response, and
     * null on any other code or on an exception while sending the request.
     */
    public void queryPurchases(String type, Action<List<Purchase>> callback) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                try {
                    mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(), (billingResult, list) -> {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            if (callback != null) {
                                callback.onResult(list);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(null);
                            }

                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });
    }

    /**
     * Queries the configured subscription and normal products as two separate batches and merges
     * them into one map. Each non-empty group adds one to the latch count, e.g. 3 month IDs and 0
     * normal IDs give count 1, so only the subscription batch is awaited. With both groups empty
     * the count is 0, the waiting task returns at once, and the callback gets an empty map.
     */
    public void querySkuDetails(final Action<HashMap<String, ProductDetails>> callback) {
        final boolean hasCallback = callback != null;
        final HashMap<String, ProductDetails> skuDetail = new HashMap<>();
        String[] mProductsSubs = PaymentConfig.getAllMonthProducts();
        String[] mProductsNormal = PaymentConfig.getAllNormalProducts();
        int count = 0;
        if (mProductsSubs.length > 0) {
            count++;
        }
        if (mProductsNormal.length > 0) {
            count++;
        }

        // waits until every product group has answered, then reports the merged result
        final CountDownLatch latch = new CountDownLatch(count);
        if (hasCallback) {
            // Waiting happens on a pool thread so the caller is not blocked; the callback
            // therefore runs on that pool thread, not on the billing thread.
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        latch.await();
                    } catch (Exception e) {

                    }
                    // Called even if the wait is interrupted, in which case the map may be only
                    // partly filled.
                    callback.onResult(skuDetail);
                }
            });
        }
        if (mProductsSubs.length > 0) {
            querySkuDetailsAsync(true, new ArrayList<>(Arrays.asList(mProductsSubs)), new Action<HashMap<String, ProductDetails>>() {
                @Override
                public void onResult(HashMap<String, ProductDetails> data) {
                    // Both batch callbacks write into the same map, which the waiting task then
                    // reads after the latch opens.
                    skuDetail.putAll(data);
                    try {
                        latch.countDown();
                    } catch (Exception e) {

                    }
                }
            });
        }
        if (mProductsNormal.length > 0) {
            querySkuDetailsAsync(false, new ArrayList<>(Arrays.asList(mProductsNormal)), new Action<HashMap<String, ProductDetails>>() {
                @Override
                public void onResult(HashMap<String, ProductDetails> data) {
                    skuDetail.putAll(data);
                    try {
                        latch.countDown();
                    } catch (Exception e) {

                    }
                }
            });
        }

    }

    /**
     * Single-product lookup: a cache hit calls back at once, otherwise the store is queried once
     * connected. The callback gets the first returned details, which are also cached, or null when
     * nothing comes back; the response code is only logged.
     */
    public void querySkuDetailsAsync(String productId, boolean isSub, Action<ProductDetails> callback) {
        Logger.i("querySkuDetailsAsync productId >> " + productId);


        ProductDetails skuDetail = getSkuDetail(productId);

        if (skuDetail != null) {
            if (callback != null) {
                callback.onResult(skuDetail);
            }
            return;
        }

        executeServiceRequest(() -> {
            QueryProductDetailsParams.Builder skuDetailsParams = QueryProductDetailsParams.newBuilder();
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            if (isSub) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.SkuType.SUBS)
                        .build());
            } else {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.SkuType.INAPP)
                        .build());
            }
            skuDetailsParams.setProductList(products);
            QueryProductDetailsParams params = skuDetailsParams.build();
            Logger.i("querySkuDetailsAsync >> run");

            mBillingClient.queryProductDetailsAsync(params, (billingResult, skuDetailsList) -> {
                if (billingResult == null) {
                    Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> null");
                } else {
                    Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> " + billingResult.getResponseCode());
                }
                ProductDetails sd = null;
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    sd = skuDetailsList.get(0);
                    if (sd != null) {
                        Logger.i(sd.getProductId() + " >> " + sd.toString());
                        cacheSkuDetails(sd);
                    }
                }

                if (callback != null) {
                    callback.onResult(sd);
                }
            });


        });
    }

    /**
     * Set by each purchase launch and read by the purchases listener; it stays set after a flow
     * completes, so a later unsolicited purchase update also reaches the last caller.
     */
    private Action2<Purchase, String> mPaymentCallback = null;

    /**
     * Batch lookup: IDs already cached go straight into the result and only the rest are sent in
     * one query, all with the same type from isSub. For example, IDs [a, b] with a cached query
     * only b, and the callback gets a plus b if the store returns it.
     */
    public void querySkuDetailsAsync(boolean isSub, List<String> productIds, Action<HashMap<String, ProductDetails>> callback) {
        Logger.i("querySkuDetailsAsync isSub >> " + isSub);
        Logger.i("querySkuDetailsAsync products >> " + Arrays.deepToString(productIds.toArray()));
        final HashMap<String, ProductDetails> skuDetails = new HashMap<>();

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {

                List<String> products = new ArrayList<>();
                for (int i = 0; i < productIds.size(); i++) {
                    String productId = productIds.get(i);
                    ProductDetails skuDetail = getSkuDetail(productId);
                    if (skuDetail != null) {
                        skuDetails.put(productId, skuDetail);
                    } else {
                        products.add(productId);
                    }
                }


                QueryProductDetailsParams.Builder skuDetailsParams = QueryProductDetailsParams.newBuilder();

                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                for (String pId : products) {
                    if (isSub) {
                        productList.add(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(pId)
                                .setProductType(BillingClient.SkuType.SUBS)
                                .build());
                    } else {
                        productList.add(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(pId)
                                .setProductType(BillingClient.SkuType.INAPP)
                                .build());
                    }
                }

                skuDetailsParams.setProductList(productList);

                QueryProductDetailsParams params = skuDetailsParams.build();
                Logger.i("querySkuDetailsAsync >> run");
                mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                        if (billingResult == null) {
                            Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> null");
                        } else {
                            Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> " + billingResult.getResponseCode());
                        }
                        // Every returned product is cached as well as added to the result, and a
                        // non-OK response code is only logged, so the callback still fires with
                        // whatever cached entries were found.
                        if (skuDetailsList != null
                                && skuDetailsList.size() > 0) {
                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                ProductDetails sd = skuDetailsList.get(i);
                                Logger.i(sd.getProductId() + " >> " + sd);
                                cacheSkuDetails(sd);
                                skuDetails.put(sd.getProductId(), sd);
                            }
                        }

                        if (callback != null) {
                            callback.onResult(skuDetails);
                        }
                    }
                });
            }
        });

    }

    /**
     * Passes the stored key, the purchase JSON and the signature to Security.verifyPurchase and
     * returns its answer; any exception it throws is logged and counted as a failed check.
     */
    public boolean verifyValidSignature(String signedData, String signature) {
        Logger.i("verifyValidSignature");
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (Exception e) {
            Log.e(ContentValues.TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

}
