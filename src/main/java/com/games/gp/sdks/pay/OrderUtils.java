/*
 * Requests a new order from the server. The charge details from a BuyInfo and the platform name
 * are posted as JSON to the user implementation's order URL, and the order id the server returns
 * is handed back through the callback.
 */
package com.games.gp.sdks.pay;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

public class OrderUtils {

    /**
     * 去服务器请求订单
     */
    public static void requestOrder(final BuyInfo buyInfo, String platform, final Action2<Boolean, String> callback) {
        // These defaults mean an empty response, a status other than 1 or an exception all report
        // false with an empty order id.
        boolean isSuccess = false;
        String orderId = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("chargeIndex", buyInfo.chargeId);
            obj.put("product_id", buyInfo.chargeId);
            obj.put("chargeName", buyInfo.chargeName);
            obj.put("chargePrice", buyInfo.chargePrice);
            obj.put("lt_developerPayload", buyInfo.ext);
            obj.put("plat", platform);

            // The reply is used as soon as this call returns, so the callback always runs on the
            // thread that called requestOrder.
            String ret = GPHttp.postString(GlobalHelper.getUserImpl().getOrderUrl(), "", obj);
            Logger.e("下单:  ret=>" + ret);
            if (!TextUtils.isEmpty(ret)) {
                JSONObject result = new JSONObject(ret);
                int status = result.optInt("status", 0);
                if (status == 1) {
                    JSONObject data = result.optJSONObject("data");
                    // isSuccess is set only after the id is read, so a status of 1 with no data
                    // object ends in the catch and still reports false.
                    orderId = data.optString("lt_order_id", "");
                    Logger.e("下单:  orderId=>" + orderId);
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("下单:  orderId 111=>" + orderId);
        if (callback != null) {
            callback.onResult(isSuccess, orderId);
        }
    }
}
