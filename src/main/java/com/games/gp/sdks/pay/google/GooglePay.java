/*
 * Implements PayBase on Google Play Billing through a BillingClientHelp instance. Initialisation
 * connects, loads product details, then restores subscriptions and one-time purchases that are
 * already owned. Owned purchases collect in a static map keyed by product id; the restore pass,
 * purchases and upgrades fill it, and the subscription-validity check reads it. Product details
 * that the helper returns become price JSON for the game and the verification payload sent with a
 * purchase. Purchase, consume and upgrade calls need dealInit to have created the helper first;
 * dealBuy, doUpgradeMonthCharge and doCheckMulMonthValidate test for it.
 */
package com.games.gp.sdks.pay.google;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.pay.BuyInfo;
import com.games.gp.sdks.pay.OrderSessionInfo;
import com.games.gp.sdks.pay.PayBase;
import com.games.gp.sdks.pay.PayCallback;
import com.games.gp.sdks.pay.PayChecker;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class GooglePay extends PayBase<Purchase> {
    /**
     * 已购买的商品，以商品ID为键
     */
    private static final HashMap<String, Purchase> purchaseMap = new HashMap<>();
    /**
     * Only dealInit creates it; it stays null until then, which dealBuy, doUpgradeMonthCharge and
     * doCheckMulMonthValidate check for.
     */
    private BillingClientHelp mHelp = null;

    @Override
    protected void dealInit(Activity activity, Action<Map<String, Purchase>> onResultListener) {
        // Falls back to an empty string when the config has no value; the helper receives it
        // unchanged.
        String googlePayId = DataCenter.GetStringFromConfig("googlePayId", "");
        Logger.i("GooglePay doInit");
        mHelp = new BillingClientHelp(activity, googlePayId);
        //计费初始化，并在初始化之后查询库存信息与漏单
        try {
            // The steps are nested: product details load first, and the two restore queries start
            // only inside their callback. If the connection fails, it is only logged and
            // onResultListener is never called.
            mHelp.dealInit((result) -> {
                if (result) {
                    Logger.i("dealInit >> 计费初始化成功");

                    //查询产品
                    mHelp.querySkuDetails((skuDetails) -> {
                        // Subscriptions and one-time purchases are queried independently; only the
                        // one-time query reports back through onResultListener, and subscriptions
                        // are handled entirely in this callback.
                        Logger.i("dealInit >> 漏单查询");
                        //订阅查询漏单
                        mHelp.queryPurchases(BillingClient.SkuType.SUBS, (purchases) -> {
                            Logger.i("dealInit >> 订阅漏单查询 >>> OnResult >>");
                            // purchases ===> 已经购买的商品
                            if (purchases == null || purchases.size() == 0) {
                                // A null or empty list ends the subscription pass with no further
                                // work.
                                return;
                            }

                            for (int i = 0; i < purchases.size(); i++) {
                                Purchase purchase = purchases.get(i);
                                if (purchase == null) {
                                    continue;
                                }
                                // Only PURCHASED entries count; pending ones are skipped and
                                // neither enter the map nor get acknowledged.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    // Only the first product is used as the key, so a purchase
                                    // that covers several products is stored under that one id.
                                    String productId = purchase.getProducts().get(0);
                                    Logger.i("订阅已购买:" + productId + ", " + purchase.getProducts().size());
                                    // Stored before and independently of the signature check
                                    // below.
                                    purchaseMap.put(productId, purchase);
                                    Logger.i("订阅已购买:" + purchase);

                                    //校验签名，校验通过后才处理
                                    if (!mHelp.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                        Logger.i("verifyValidSignature Fail");
                                    } else {
                                        int isSaved = 0;
                                        // Any exception in the report block is swallowed, so the
                                        // acknowledgement below still runs for every verified
                                        // subscription, whatever the app id.
                                        try {
                                            int appId = Utils.getAppId(GlobalHelper.getmCurrentActivity());
                                            // The status report runs only when the app id is
                                            // 100100; other apps go straight to acknowledgement.
                                            if (appId == 100100) {
                                                OrderSessionInfo session = getSessionFromPurchase(purchase);
                                                // The flag defaults to 0; MonthStatsCallback writes
                                                // 1 under the order id once a report succeeds, so an
                                                // order is reported successfully at most once.
                                                isSaved = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), purchase.getOrderId(), 0);
                                                // Reports only when the purchase's session has an
                                                // empty uid and the order is not yet flagged: an
                                                // empty uid with flag 0 sends, and flag 1 skips.
                                                if (session != null && TextUtils.isEmpty(session.uid) && isSaved != 1) {
                                                    //未绑定角色且尚未上报时，上报订阅状态
                                                    JSONObject datas = new JSONObject();
                                                    datas.put("product_id", productId);
                                                    datas.put("package_name", purchase.getPackageName());
                                                    datas.put("purchase_token", purchase.getPurchaseToken());
                                                    datas.put("subscribe_state", purchase.getPurchaseState());
                                                    datas.put("expiry_time", purchase.getPurchaseTime());
                                                    // The callback only records success; a failed report
                                                    // leaves the flag at 0, so the next init tries
                                                    // again.
                                                    PayChecker.updateMonthStats(datas, new MonthStatsCallback(this, purchase));
                                                }
                                            }
                                        } catch (Exception e) {
                                            //不做处理
                                        }
                                        //激活订阅
                                        mHelp.acknowledgePurchase(purchase, (result1) -> {
                                            //激活完成
                                        });
                                    }
                                }
                            }
                        });

                        // 普通漏单查询
                        mHelp.queryPurchases(BillingClient.SkuType.INAPP, (purchases) -> {
                            Logger.i("dealInit >> 普通计费点漏单查询 >>> OnResult >>");
                            // purchases ===> 已经购买的商品
                            if (purchases == null || purchases.size() == 0) {
                                // With no purchases the listener is not called at all, not even
                                // with an empty map.
                                return;
                            }

                            // Holds only purchases whose signature passed, and this is what
                            // onResultListener receives, whereas purchaseMap gets every PURCHASED
                            // one. When several purchases share a first product id, the last one
                            // wins in both maps.
                            HashMap<String, Purchase> purchaseHashMap = new HashMap<>();
                            for (int i = 0; i < purchases.size(); i++) {
                                Purchase purchase = purchases.get(i);
                                if (purchase == null) {
                                    continue;
                                }
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    String productId = purchase.getProducts().get(0);
                                    purchaseMap.put(productId, purchase);
                                    Logger.i("普通已购买:" + purchase);

                                    //校验签名，校验通过后才处理
                                    if (mHelp.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                        purchaseHashMap.put(productId, purchase);
                                    } else {
                                        Logger.i("verifyValidSignature Fail");
                                    }
                                }
                            }
                            //漏单回调
                            onResultListener.onResult(purchaseHashMap);
                        });
                    });
                } else {
                    Logger.i("dealInit >> 计费初始化失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询各计费点的商品信息
     */
    @Override
    public void doGetChargesDetailLogic(List<BuyInfo> infos, Action<String> result) {
        // Each chargeId maps to its detail object. When getChargeDetailImmediate returns null,
        // org.json's put drops the null value, so that id is simply absent from the result.
        JSONObject res = new JSONObject();
        for (int i = 0; i < infos.size(); i++) {
            BuyInfo info = infos.get(i);
            JSONObject response = getChargeDetailImmediate(info.chargeIndex, info.chargeId);
            try {
                res.put(info.chargeId, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Delivered within this call, even when some products had no detail.
        result.onResult(res.toString());
    }

    /**
     * Subscriptions take the first pricing phase of the first offer, and one-time products take
     * their single offer. With no offer the defaults stay: currency "-", micros 0 and an empty
     * formatted price.
     */
    private JSONObject convertProductDetailToJson(int chargeIndex, ProductDetails detail) {
        String currency = "-";
        long originalPriceMicros = 0;
        String originalPrice = "";
        boolean isSub = detail.getProductType().equalsIgnoreCase("subs");
        if (isSub) {
            List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = detail.getSubscriptionOfferDetails();
            if (offerDetailsList != null && offerDetailsList.size() > 0) {
                //取第一个优惠方案的第一个价格阶段
                ProductDetails.SubscriptionOfferDetails offerDetails = offerDetailsList.get(0);
                // Requires the first offer to have at least one pricing phase; get(0) throws
                // otherwise, and no try surrounds it.
                ProductDetails.PricingPhase pricingPhase = offerDetails.getPricingPhases().getPricingPhaseList().get(0);
                currency = pricingPhase.getPriceCurrencyCode();
                originalPriceMicros = pricingPhase.getPriceAmountMicros();
                originalPrice = pricingPhase.getFormattedPrice();
            }
        } else {
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = detail.getOneTimePurchaseOfferDetails();
            if (oneTimePurchaseOfferDetails != null) {
                currency = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                originalPriceMicros = oneTimePurchaseOfferDetails.getPriceAmountMicros();
                originalPrice = oneTimePurchaseOfferDetails.getFormattedPrice();
            }
        }

        JSONObject res = new JSONObject();
        try {
            res.put("cIndex", chargeIndex);
            res.put("productId", detail.getProductId());
            // Amounts are in micros: 1990000 means 1.99 in the currency given by
            // price_currency_code.
            res.put("price_amount_micros", originalPriceMicros);
            res.put("price_currency_code", currency);
            res.put("price", originalPrice);
            res.put("is_sub", "subs".equals(detail.getProductType()) ? 1 : 0);

            res.put("title", detail.getTitle());
            res.put("description", detail.getDescription());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public JSONObject getChargeDetailImmediate(int chargeIndex, String chargeId) {
        Logger.i("getChargeDetailImmediate: " + chargeId);
        ProductDetails detail = mHelp.getSkuDetail(chargeId);
        // On a miss an async query for this id is started with an empty callback and null is
        // returned at once, so this call yields no detail.
        if (detail == null) {
            mHelp.querySkuDetailsAsync(chargeId, false, (fetched) -> {

            });
            return null;
        }
        return convertProductDetailToJson(chargeIndex, detail);
    }

    @Override
    protected void dealBuy(boolean isMonth, BuyInfo info, OrderSessionInfo session, PayCallback<Purchase> callback) {
        // mHelp is null when dealInit never ran; the failure is reported synchronously with the
        // message 初始化失败.
        if (mHelp == null) {
            if (callback != null) {
                callback.OnFail(info.chargeId, "初始化失败");
            }
            return;
        }
        Logger.i(info.chargeId);
        // On success the purchase is stored under info.chargeId, not the product id inside the
        // purchase, and the order id plus the purchase go to OnSuccess; the message is used only
        // on failure.
        mHelp.initiatePurchaseFlow(isMonth, info.chargeId, session, (purchase, message) -> {
            if (callback == null) {
                return;
            }
            if (purchase == null) {
                callback.OnFail(info.chargeId, message);
            } else {
                purchaseMap.put(info.chargeId, purchase);
                callback.OnSuccess(purchase.getOrderId(), purchase);
            }
        });
    }

    @Override
    protected void dealConsume(Purchase purchase, Action<Boolean> result) {
        // Any response code other than OK yields false; the token passed back is ignored.
        mHelp.consumeAsync(purchase.getPurchaseToken(), (billingResult, outToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                result.onResult(true);
            } else {
                result.onResult(false);
            }
        });
    }

    @Override
    protected JSONObject getPayCheckDatas(String chargeId, Purchase purchase) {
        // Builds the server verification payload from the raw purchase JSON and signature, the
        // order id, the cached price string, and the product's currency code and amount.
        HashMap<String, String> priceMap = DataCenter.getChargeCache(GlobalHelper.getmCurrentActivity());
        String price;
        String country = "-";
        // Holds the price amount in micros, while country holds the currency code.
        float currency = 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_id", Utils.getAppId(GlobalHelper.getmCurrentActivity()));
            jsonObject.put("RESPONSE_CODE", purchase.getPurchaseState());
            jsonObject.put("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
            jsonObject.put("INAPP_DATA_SIGNATURE", purchase.getSignature());
            jsonObject.put("platOid", purchase.getOrderId());
            ProductDetails product = mHelp.getSkuDetail(chargeId);
            if (product != null && product.getProductType().equalsIgnoreCase("subs")) {
                List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = product.getSubscriptionOfferDetails();
                if (offerDetailsList == null || offerDetailsList.size() <= 0) {
                    country = "-";
                } else {
                    ProductDetails.SubscriptionOfferDetails offerDetails = offerDetailsList.get(0);
                    ProductDetails.PricingPhase pricingPhase = offerDetails.getPricingPhases().getPricingPhaseList().get(0);
                    country = pricingPhase.getPriceCurrencyCode();
                    currency = pricingPhase.getPriceAmountMicros();
                }
            } else if (product != null) {
                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = product.getOneTimePurchaseOfferDetails();
                if (oneTimePurchaseOfferDetails != null) {
                    country = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                    currency = oneTimePurchaseOfferDetails.getPriceAmountMicros();
                }
            }
            jsonObject.put("currency_symbol", country);
            // Micros are scaled to units with two decimals in US format: 1990000 gives "1.99", and
            // with no product detail the value is "0.00".
            jsonObject.put("currency_amount", String.format(Locale.US, "%.2f", (currency / 1000000f)));
            // The price comes from DataCenter's charge cache and defaults to "0" for ids it lacks.
            if (priceMap.containsKey(chargeId)) {
                price = priceMap.get(chargeId);
            } else {
                price = "0";
            }
            jsonObject.put("price", price);
        } catch (Exception e) {
            // After a failure the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected OrderSessionInfo getSessionFromPurchase(Purchase purchase) {
        OrderSessionInfo session = new OrderSessionInfo();
        if (purchase.getAccountIdentifiers() != null) {
            session.parseFromString(purchase.getAccountIdentifiers().getObfuscatedAccountId());
        }
        return session;
    }

    @Override
    protected void doCheckMulMonthValidate(List<BuyInfo> chargs, Action<String> res) {
        if (mHelp == null) {
            Logger.i("计费模块初始化失败");
            res.onResult("");
            return;
        }
        // 处理chargeList参数
        List<Integer> validateIds = new ArrayList<>();
        // Collects the chargeIndex of every requested id whose map entry is PURCHASED; null
        // entries in the request are skipped.
        try {
            for (int i = 0; i < chargs.size(); i++) {
                BuyInfo subInfo = chargs.get(i);
                if (subInfo == null) {
                    continue;
                }
                Purchase purchase = null;
                if (purchaseMap.containsKey(subInfo.chargeId)) {
                    purchase = purchaseMap.get(subInfo.chargeId);
                }
                if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Logger.i(purchase.toString());
                    validateIds.add(subInfo.chargeIndex);
                }
            }
        } catch (Exception e) {
            res.onResult("");
            e.printStackTrace();
        } finally {
            // Joins the indexes with '|': owned indexes 3 and 5 give "3|5", and none gives an
            // empty string.
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < validateIds.size(); i++) {
                if (i == validateIds.size() - 1) {
                    result.append(validateIds.get(i));
                } else {
                    result.append(validateIds.get(i)).append("|");
                }
            }
            res.onResult(result.toString());
        }
    }

    @Override
    protected void doUpgradeMonthCharge(BuyInfo oldCharge, BuyInfo newCharge, PayCallback<Purchase> callback) {
        if (mHelp == null) {
            if (callback != null) {
                callback.OnFail(newCharge.chargeId, "初始化失败");
            }
            return;
        }
        // The new subscription's purchase is stored under newCharge.chargeId, and the entry for
        // the old id stays in the map as it was.
        mHelp.initiateMonthPurchaseFlow(newCharge.chargeId, oldCharge.chargeId, (purchase, message) -> {
            if (callback == null) {
                return;
            }
            if (purchase == null) {
                callback.OnFail(newCharge.chargeId, message);
            } else {
                purchaseMap.put(newCharge.chargeId, purchase);
                callback.OnSuccess(purchase.getOrderId(), purchase);
            }
        });
    }

    @Override
    protected String getPlatForm() {
        return "gp";
    }
}
