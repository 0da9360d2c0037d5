/*
 * Bridges Unity payment requests to a platform pay implementation and answers through
 * UnitySendMessage with "OnSuccess" or "OnFail". Each entry point parses JSON into BuyInfo, picks
 * a PayBase from payLogics by payType and delegates to it. Buy can first request a server order,
 * then verifies the purchase on a pool thread before consuming it and logging analytics events.
 * InitPay must run first, because payLogics is filled only there; before that every lookup is
 * null, which gives "not impl" or empty results. PayLogManager calls frame each Buy: the session
 * opens before the platform purchase, the check is logged around verification, and the session
 * closes on failure or after the check.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.games.gp.sdks.adjust.AdJustHelper;
import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PaymentAPI {
	/**
	 * Filled only by InitPay, which maps the keys "gp", "samsung" and "rustore" to one shared
	 * implementation object; any other payType gets null from getPayLogic.
	 */
	private static final HashMap<String, PayBase<Object>> payLogics = new HashMap<>();
	/**
	 * getImpl supplies both the pay logic registered in InitPay and the platform name that order
	 * requests and checks send.
	 */
	private static final PayPlatImpl mImpl = new PayPlatImpl();
	public static void Buy(String json, String callBackName){
		Buy(json, false, callBackName);
	}
	/**
	 * The isMonth argument overrides the "month" flag that parse read from the JSON.
	 */
	public static void Buy(String json, boolean isMonth, String callBackName){
		final BuyInfo data = parse(json);
		data.isMonth = isMonth;
		final OrderSessionInfo session = new OrderSessionInfo();
		// session carries the payload, the uid and, on the forceOrder path, the server order id
		// into pay.Buy and later into the check data.
		session.developerPayload = data.ext;
		session.uid = GlobalHelper.getGameUser().getUserId();
		final PayBase<Object> pay = getPayLogic(data.payType);
		if(pay == null){
			UnityHelper.UnitySendMessage(callBackName, "OnFail", "not impl");
			return;
		}
		// Every outcome of a Buy ends here: a non-empty orderId means success, and "" means
		// failure with msg; each call sends one Unity message.
		final Action2<String, String> wrapper = (orderId, msg)->{
			if(!TextUtils.isEmpty(orderId)){
				Logger.d("Buy OnSuccess productId=["+data.chargeId+"], orderId=["+orderId+"]");
				PayLogManager.addRetStatus(PayLogManager.PayResultCode.SUCCESS, orderId);
				FirebaseEventsHelper.SendEvent("Payment","sucess");
				UnityHelper.UnitySendMessage(callBackName, "OnSuccess", data.chargeId);
				AppLog.reportSDKEvents("_paySuccess", data.chargeId);
			}else{
				Logger.d("Buy OnFail "+data.chargeId+"__"+msg);
				JSONObject failInfo = new JSONObject();
				try {
					failInfo.put("goodsId", data.chargeId);
					failInfo.put("msg", msg);
				} catch (Exception e) {
					
				}
				PayLogManager.addRetStatus(PayLogManager.PayResultCode.OTHERS, msg);
				PayLogManager.addError(msg);
				// The failure branch closes the session itself, while the verified path closes it
				// at the end of the check callback.
				PayLogManager.endSession();
				FirebaseEventsHelper.SendEvent("Payment","fail");
				UnityHelper.UnitySendMessage(callBackName, "OnFail", failInfo.toString());
				AppLog.reportSDKEvents("_payFail", data.chargeId);
			}
		};
		final PayCallback<Object> callback = new PayCallback<Object>(){
			@Override
			public void OnSuccess(String orderId, Object payData) {
				// Read before work moves to the pool, so its value decides whether a failed check
				// still allows consumption.
				boolean forceCheck = DataCenter.forcePayCheck();
				// order id "1" on channel 9999999 skips server verification
				if("1".equals(orderId) && "9999999".equals(Utils.getChannelId(GlobalHelper.getmCurrentActivity()))){
					wrapper.onResult(orderId, "");
					return;
				}
				PayLogManager.startCheck();
				FirebaseEventsHelper.SendEvent("Payment","check");
				ThreadPool.getThreadPool().execute(()->{
					JSONObject checkDatas = pay.getPayCheckDatas(data.chargeId, payData) ;
					// A null check payload becomes an empty object, so the order, product and
					// month fields are still sent.
					JSONObject ext = checkDatas == null ? new JSONObject() : checkDatas;
					try {
						// session.orderId is set only when forceOrder requested an order before
						// the purchase.
						ext.put("lt_order_id", session.orderId);
						ext.put("product_id", data.chargeId);
						if(!TextUtils.isEmpty(session.developerPayload)){
							ext.put("lt_developerPayload", session.developerPayload);
						}
						ext.put("month_status", data.isMonth ? "1" : "0");
						ext.put("is_monthly", data.isMonth ? "1" : "0");
						Logger.i("ext == "+ext);
					}catch (Exception e) {
						e.printStackTrace();
					}
					PayChecker.doCheck(ext, mImpl.getImpl().getPlatForm(), (result, msg)->{
						PayLogManager.endCheck(result, msg);
						// With forceCheck false, the purchase is consumed whatever the server
						// says. With it true, a failed check reports failure without consuming.
						// Example: forceCheck false and result false, so Consume runs, and if it
						// succeeds the player gets OnSuccess.
						if(forceCheck ? result : true){
							pay.Consume(payData, success->{
								if(success){
									wrapper.onResult(orderId, "");
								}else{
									// Consume failed: the reported message is the server msg,
									// which may be empty when the check passed.
									wrapper.onResult("", msg);
								}
							});
						}else{
							wrapper.onResult("", msg);
						}
						if(result){
							FirebaseEventsHelper.SendEvent("Payment","check_success");
							String oId = ext.optString("platOid", orderId);
							String currencySymbol =  ext.optString("currency_symbol", "");
							double amount = ext.optDouble("currency_amount", 0);
							// Missing currency or a zero amount falls back to the local price in
							// USD; for example, price "0.99" with no currency_symbol logs 0.99
							// USD.
							if(TextUtils.isEmpty(currencySymbol) || amount == 0){
								amount = Float.parseFloat(data.chargePrice);
								currencySymbol = "USD";
							}
							if(data.isMonth){
								FacebookHelper.logSubscribeEvent(oId, currencySymbol, amount);
							}else{
								FacebookHelper.logPurchaseEvent(currencySymbol, (float)amount);
								try {
									// If the class cannot be loaded, Class.forName throws and the
									// catch skips the Adjust event.
									Class.forName("com.games.gp.sdks.adjust.AdJustHelper");
									AdJustHelper.sendPayEvent(amount, currencySymbol);
								}catch (Exception e) {
								}
							}
						}else{
							FirebaseEventsHelper.SendEvent("Payment","check_fail");
						}
						JSONObject j = null;
						try {
							// A copy of ext gets result and server_msg for the log; "-" is
							// reported if building the copy fails.
							j = new JSONObject(ext.toString());
							j.put("result",result);
							if(!TextUtils.isEmpty(msg)){
								j.put("server_msg", msg);
							}
						} catch (Exception e) {
						}
						AppLog.reportSDKEvents("_PayCheck", j == null ? "-" : j.toString());
						PayLogManager.endSession();
					});
				});
			}
			@Override
			public void OnFail(String goodsId, String msg) {
				wrapper.onResult("", msg);
			}
		};
		PayLogManager.startSession(GlobalHelper.getmCurrentActivity(), data.chargeIndex, data.chargeName, data.chargeName, data.payType);
		FirebaseEventsHelper.SendEvent("Payment","start");
		boolean needOrder = DataCenter.forceOrder();
		Logger.i("forceOrder == "+needOrder);
		// With forceOrder, the order request runs on the pool before the platform purchase; a
		// failed request goes through callback.OnFail, so Unity receives "order fail".
		if(needOrder){
			ThreadPool.getThreadPool().execute(()->{
				OrderUtils.requestOrder(data, mImpl.getImpl().getPlatForm(), (success,orderId)->{
					if(success){
						session.orderId = orderId;
						pay.Buy(isMonth, data, session, callback);
					}else{
						callback.OnFail("", "order fail");
					}
				});
			});
		}else{
			pay.Buy(isMonth, data, session, callback);
		}
	}
	/**
	 * Wraps one product in a list; JSON that cannot be parsed leaves the list empty, which answers
	 * OnFail.
	 */
	public static void CheckMonthValidate(String json, String callBack){
		ArrayList<BuyInfo> l = new ArrayList<>();
		BuyInfo data = parse(json);
		if(data != null){
			data.isMonth = true;
			l.add(data);
		}
		CheckMonthsValidate(l, callBack);
	}
	/**
	 * Only the first entry's payType chooses the logic. In forceOrder mode only the first product
	 * is checked by the server, and its chargeIndex is the success string; for example, a valid
	 * cId 3 sends OnSuccess "3". An empty result always maps to OnFail.
	 */
	private static void CheckMonthsValidate(List<BuyInfo> l, String callBack){
		Logger.e("CheckMonthValidate");
		final Action<String> action = (s) -> {
			Logger.d("CheckMonthValidate onResult "+s);
			if(TextUtils.isEmpty(s)){
				UnityHelper.UnitySendMessage(callBack, "OnFail", "");
			}else{
				UnityHelper.UnitySendMessage(callBack, "OnSuccess", s);
			}
		};
		if(l == null || l.size() == 0){
			action.onResult("");
			return;
		}
		PayBase<Object> payLogic = getPayLogic(l.get(0).payType);
		if(payLogic == null){
			action.onResult("");
		}else{
			if(DataCenter.forceOrder()){
				try{
					final JSONObject json = new JSONObject();
					Logger.d("product_id"+l.get(0).chargeId);
					json.put("product_id", l.get(0).chargeId);
					ThreadPool.getThreadPool().execute(()->{
						try{
							PayChecker.doCheckMonthStats(json, (success, msg)->{
								if(success){
									action.onResult(""+l.get(0).chargeIndex);
								}else{
									action.onResult("");
								}
							});
						}catch (Throwable e) {
							e.printStackTrace();
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
					action.onResult("");
				}
			}else{
				payLogic.CheckMulMonthValidate(l, action);
			}
		}
	}
	/**
	 * Entries that fail to parse are skipped; a malformed array stops the loop but keeps the
	 * entries read so far.
	 */
	public static void CheckMulMonthValidate(String json, String callBack){
		ArrayList<BuyInfo> l = new ArrayList<>();
		try {
			JSONArray ja = new JSONArray(json);
			for(int i=0;i<ja.length();i++){
				JSONObject jo = ja.getJSONObject(i);
				BuyInfo data = parse(jo.toString());
				if(data != null){
					data.isMonth = true;
					l.add(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		CheckMonthsValidate(l, callBack);
	}

	/**
	 * Always answers OnSuccess, with "" when nothing parsed or no logic matches the first entry's
	 * payType.
	 */
	public static void GetChargesDetail(String json, String callBack){
		ArrayList<BuyInfo> l = new ArrayList<>();
		try {
			JSONArray ja = new JSONArray(json);
			for(int i=0;i<ja.length();i++){
				JSONObject jo = ja.getJSONObject(i);
				BuyInfo data = parse(jo.toString());
				if(data != null){
					l.add(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final Action<String> action = (s) -> {
			if(s == null){
				s = "";
			}
			Logger.d("GetChargesDetail onresult "+s);
			UnityHelper.UnitySendMessage(callBack, "OnSuccess", s);
		};
		if(l.size() == 0){
			action.onResult(null);
			return;
		}
		PayBase<Object> payLogic = getPayLogic(l.get(0).payType);
		if(payLogic == null){
			action.onResult("");
		}else{
			payLogic.doGetChargesDetail(l, action);
		}
	}
	/**
	 * Errors from the implementation are swallowed, so the googlePayId config check below still
	 * runs and logs when the id is empty.
	 */
	public static void InitPay(Activity activity){
		try {
			PayBase<Object> impl = mImpl.getImpl();
			if(impl == null){
				return;
			}
			impl.InitPay(activity);
			payLogics.put("gp", impl);
			payLogics.put("samsung", impl);
			payLogics.put("rustore", impl);
		}catch(Throwable e) {
			e.printStackTrace();
		}
		String googlePayId = DataCenter.GetStringFromConfig("googlePayId", "");
		if(TextUtils.isEmpty(googlePayId)){
			Logger.e("你需要在cha.chg中配置谷歌计费的ID----googlePayId");
		}
	}
	/**
	 * Always queries the "gp" logic with index -1, and returns "" before InitPay or when no detail
	 * is known.
	 */
	public static String getChargeDetailImmediate(String code){
		PayBase<Object> p = getPayLogic("gp");
		if(p == null){
			return "";
		}
		JSONObject j = p.getChargeDetailImmediate(-1, code);
		if(j == null){
			return "";
		}
		return j.toString();
	}
	/**
	 * Returns null for an unknown type, and for every type before InitPay.
	 */
	private static PayBase<Object> getPayLogic(String payType){
		if(payLogics.containsKey(payType)){
			return payLogics.get(payType);
		}
		return null;
	}
	/**
	 * Applies defaults of type "gp", price "0" and cId -1. ext is a nested JSON string whose
	 * "payload" becomes data.ext, and an invalid ext is ignored. Invalid outer JSON returns null.
	 * Example: {"code":"a","ext":"{\"payload\":\"p\"}"} gives payType "gp", chargeId "a" and ext
	 * "p".
	 */
	private static BuyInfo parse(String json){
		BuyInfo data = null;
		try {
			JSONObject obj = new JSONObject(json);
			data = new BuyInfo();
			data.payType = obj.optString("type", "gp");
			data.chargeId = obj.optString("code", "");
			data.chargeName = obj.optString("name", "");
			data.chargePrice = obj.optString("price", "0");
			data.chargeIndex = obj.optInt("cId", -1);
			data.isMonth = obj.optInt("month", 0) == 1;
			String ext = obj.optString("ext", "");
			if(!TextUtils.isEmpty(ext)){
				try {
					obj = new JSONObject(ext);
					data.ext = obj.optString("payload", "");
				}catch (Exception e) {

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Stores both arrays in static PaymentConfig fields and logs whether each is null before
	 * printing its contents.
	 */
	public static void setProducts(String[] normalProducts, String[] monthProducts) {
		PaymentConfig.mAllNormalProducts = normalProducts;
		PaymentConfig.mAllMonthProducts = monthProducts;
		Logger.i("mAllNormalProducts setProducts "+(PaymentConfig.mAllNormalProducts == null));
		Logger.i("mAllMonthProducts setProducts "+(PaymentConfig.mAllMonthProducts == null));
		if(PaymentConfig.mAllNormalProducts != null){
			Logger.i(Arrays.deepToString(PaymentConfig.mAllNormalProducts));
		}
		if(PaymentConfig.mAllMonthProducts != null){
			Logger.i(Arrays.deepToString(PaymentConfig.mAllMonthProducts));
		}
	}

	/**
	 * An upgrade skips server checks and analytics: success sends the new chargeId, and failure
	 * sends goodsId and msg as JSON.
	 */
	public static void upgradeMonthCharge(String oldJson, String newJson,String callbackName) {
		final BuyInfo oldData = parse(oldJson);
		oldData.isMonth = true;
		final BuyInfo newInfo = parse(newJson);
		newInfo.isMonth = true;
		final PayCallback<Object> callback = new PayCallback<Object>(){
			@Override
			public void OnSuccess(String orderId, Object data) {
				Logger.d("UpGrade OnSuccess "+newInfo.chargeId);
				UnityHelper.UnitySendMessage(callbackName, "OnSuccess", newInfo.chargeId);
			}
			@Override
			public void OnFail(String goodsId, String msg) {
				Logger.d("UpGrade OnFail "+goodsId+"__"+msg);
				JSONObject json = new JSONObject();
				try {
					json.put("goodsId", goodsId);
					json.put("msg", msg);
				} catch (Exception e) {
				}
				UnityHelper.UnitySendMessage(callbackName, "OnFail", json.toString());
			}
		};
		PayBase<Object> payLogic = getPayLogic(newInfo.payType);
		if(payLogic == null){
			callback.OnFail("", "not impl");
		}else{
			payLogic.upgradeMonthCharge(oldData, newInfo, callback);
		}
	}
}
