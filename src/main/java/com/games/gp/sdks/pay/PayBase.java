/*
 * Runs the payment flow that is common to all platforms, while subclasses supply the
 * store-specific steps through the abstract deal and do methods. The public entry points hop to
 * the UI thread, or to a pool thread for the month check, and then call the matching abstract
 * method. At init, each pending purchase from dealInit is checked with the server through
 * PayChecker, consumed, announced to Unity and cleared from preferences. T is the platform's
 * purchase object, and each one is keyed by a string that is sent as product_id.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class PayBase<T> {

    /**
     * Implementations hand back pending purchases as a map; a null or empty map means there is
     * nothing to recover.
     */
    protected abstract void dealInit(Activity currentActivity, Action<Map<String, T>> action);

    protected abstract void dealBuy(boolean isMonth, BuyInfo buyInfo, OrderSessionInfo orderSessionInfo, PayCallback<T> payCallback);

    protected abstract void dealConsume(T t, Action<Boolean> consume);

    protected abstract void doCheckMulMonthValidate(List<BuyInfo> chargeList, Action<String> action);

    protected abstract String getPlatForm();

    protected abstract JSONObject getPayCheckDatas(String developerPayload, T t);

    protected abstract OrderSessionInfo getSessionFromPurchase(T t);

    public void InitPay(final Activity currentActivity) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dealInit(currentActivity, new Action<Map<String, T>>() {
                    @Override
                    public void onResult(Map<String, T> ts) {
                        if (ts != null && ts.size() != 0) {
                            // Read once per init callback, so every purchase in this batch is
                            // handled under the same setting.
                            boolean forceCheck = DataCenter.forcePayCheck();
                            for (final String key : ts.keySet()) {
                                final T t = ts.get(key);
                                final JSONObject datas = getPayCheckDatas(key, t);
                                try {
                                    // Session info is optional; without it the check is sent with
                                    // no order id and no payload.
                                    OrderSessionInfo sessionInfo = getSessionFromPurchase(t);
                                    if (sessionInfo != null) {
                                        datas.put("lt_order_id", sessionInfo.orderId);
                                        datas.put("lt_developerPayload", sessionInfo.developerPayload);
                                    }
                                    datas.put("product_id", key);

                                    // Recovered purchases are always sent as non-monthly with
                                    // miss_order set to 1.
                                    datas.put("month_status", "0");
                                    datas.put("is_monthly", "0");
                                    datas.put("miss_order", "1");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // doCheck reports the server's verdict; an empty reply gives false
                                // and also queues these params in the retry log.
                                PayChecker.doCheck(datas, getPlatForm(), new Action2<Boolean, String>() {
                                    @Override
                                    public void onResult(final Boolean success, String str) {
                                        PayLogManager.endCheck(success, str);
                                        // With forceCheck on, only verified purchases are
                                        // consumed; with it off, every pending purchase is
                                        // consumed, so forceCheck false and success false still
                                        // consumes.
                                        if (forceCheck ? success : true)
                                            Consume(t, new Action<Boolean>() {
                                                @Override
                                                public void onResult(Boolean aBoolean) {
                                                    if (aBoolean) {
                                                        // For app id 100100 Unity receives a JSON object
                                                        // mapping the key to 1; every other app receives the
                                                        // bare key.
                                                        if (Utils.getAppId(GlobalHelper.getmCurrentActivity()) == 100100) {
                                                            JSONObject jobj = new JSONObject();
                                                            try {
                                                                jobj.put(key, 1);
                                                            } catch (Exception e) {
                                                            }
                                                            UnityHelper.UnitySendMessage("SDKLinkUI", "GMGMissionOrders", jobj.toString());
                                                        } else {
                                                            UnityHelper.UnitySendMessage("SDKLinkUI", "GMGMissionOrders", key);
                                                        }

                                                        // The saved order under lt_order_ plus the key is
                                                        // deleted only after a consume reports true.
                                                        GPSharePreSaver.del(GlobalHelper.getmCurrentActivity(), "lt_order_" + key);
                                                    }
                                                }
                                            });
                                        // Only verified checks are reported, and the report is
                                        // sent without waiting for the consume to finish.
                                        if (success) {
                                            //支付验证上报
                                            JSONObject d = null;
                                            try {
                                                // Copies datas through its string form, so result
                                                // and server_msg are added to the copy and not to
                                                // the object sent for checking.
                                                d = new JSONObject(datas.toString());
                                                d.put("result", success);
                                                if (!TextUtils.isEmpty(str)) {
                                                    d.put("server_msg", str);
                                                }
                                            } catch (Exception e) {
                                            }
                                            AppLog.reportSDKEvents("_MissOrderCheck", d.toString());
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs dealBuy on the UI thread; the outcome comes back only through payCallback.
     */
    public void Buy(final boolean isMonth, final BuyInfo buyInfo, final OrderSessionInfo orderSessionInfo, final PayCallback<T> payCallback) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dealBuy(isMonth, buyInfo, orderSessionInfo, payCallback);
            }
        });
    }

    /**
     * Also used by the init recovery above, so a subclass's dealConsume serves both normal and
     * recovered purchases.
     */
    public void Consume(final T t, final Action<Boolean> consume) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dealConsume(t, consume);
            }
        });
    }

    /**
     * final, so the hop to the UI thread always happens; subclasses change the behaviour by
     * overriding doGetChargesDetailLogic.
     */
    public final void doGetChargesDetail(List<BuyInfo> list, Action<String> action) {
        Logger.e("doGetChargesDetail");
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                doGetChargesDetailLogic(list, action);
            }
        });
    }

    /**
     * The default answers null at once, so callers must accept a missing detail list.
     */
    public void doGetChargesDetailLogic(List<BuyInfo> list, Action<String> action) {
        if (action != null) {
            action.onResult(null);
        }
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public JSONObject getChargeDetailImmediate(int chargeIndex, String chargeId) {
        return null;
    }

    public void upgradeMonthCharge(final BuyInfo oldCharge, final BuyInfo newCharge, final PayCallback<T> payCallback) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                doUpgradeMonthCharge(oldCharge, newCharge, payCallback);
            }
        });
    }

    /**
     * Unlike the other entry points, this runs on a pool thread, so the implementation and its
     * action start off the UI thread.
     */
    public void CheckMulMonthValidate(final List<BuyInfo> list, final Action<String> action) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                doCheckMulMonthValidate(list, action);
            }
        });
    }

    protected abstract void doUpgradeMonthCharge(BuyInfo oldCharge, BuyInfo newCharge, PayCallback<T> payCallback);

}
