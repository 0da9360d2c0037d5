/*
 * Turns Unity's JSON requests into BiddingItems, finds the channel controller that serves the
 * requested type, and hands load and show to it. parse never throws: a malformed request keeps
 * BiddingItem's defaults for every field not yet read, and every shown controller rejects type
 * Null in hasType. Failures found here go straight to Unity through sendFail. Results of accepted
 * requests come from the controllers.
 */
package com.games.gp.sdks.ads;

import android.graphics.Color;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.newad.BaseBid;
import com.games.gp.sdks.ads.newad.BiddingItem;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONObject;

/**
 * The ad system's entry for Unity. Each call carries one request as JSON: plat (channel name), type
 * (ad type name or number), appId, appKey, appUnit, bottom, bgColor (a number or "#RRGGBB") and
 * revert (echoed back). Every answer goes to UNITY_OBJECT_NAME as {code, msg, revert}.
 */
public class AdHelper {
    public static final String UNITY_OBJECT_NAME = "SDKLinkUI";

    /**
     * Loads an ad once its channel is initialized; the channel is started by the first load.
     */
    public static void load(String json) {
        BiddingItem item = parse(json);
        BaseBid bid = getBid(item);
        if (bid == null) {
            sendFail("onLoadFail", "unknown channel or type: " + item.plat + "/" + item.type, item);
            return;
        }
        bid.load(item);
    }

    /**
     * Shows a loaded ad (or the banner) on the UI thread.
     */
    public static void show(String json) {
        final BiddingItem item = parse(json);
        final BaseBid bid = getBid(item);
        if (bid == null) {
            sendFail("onPlayFail", "unknown channel or type: " + item.plat + "/" + item.type, item);
            return;
        }
        // showAd may add banner views, and Android only allows view changes on the UI thread.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                bid.showAd(item);
            }
        });
    }

    // The channel's controller, or null when there is none or it does not serve the type.
    private static BaseBid getBid(BiddingItem item) {
        BaseBid bid = BaseBid.getBid(item.plat);
        // The channel must exist and accept the type: a TT request with type Banner gets null here
        // and is answered with the unknown channel or type failure.
        return bid != null && bid.hasType(item.type) ? bid : null;
    }

    private static BiddingItem parse(String json) {
        BiddingItem item = new BiddingItem();
        try {
            JSONObject obj = new JSONObject(json);
            item.plat = ChannelType.paresType(obj.optString("plat"));
            // A numeric type goes through Parse and a name through ParesType. {"type":"Video"} is
            // not a number, so optInt returns the MIN_VALUE default and the name path is taken.
            int type = obj.optInt("type", Integer.MIN_VALUE);
            item.type = type != Integer.MIN_VALUE ? PushType.Parse(type) : PushType.ParesType(obj.optString("type"));
            item.appId = obj.optString("appId");
            item.appKey = obj.optString("appKey");
            item.appUnit = obj.optString("appUnit");
            item.bottom = obj.optBoolean("bottom");
            Object color = obj.opt("bgColor");
            if (color instanceof Number) {
                // Read as long and cast so that ARGB values above Integer.MAX_VALUE keep their
                // bits: 4278190080 (0xFF000000) becomes -16777216.
                item.bgColor = (int) ((Number) color).longValue();
            } else if (color instanceof String && !((String) color).isEmpty()) {
                // parseColor throws on text it cannot read. The catch below then leaves revert at
                // its default, because revert is read after the colour.
                item.bgColor = Color.parseColor((String) color);
            }
            item.revert = obj.optString("revert");
        } catch (Exception e) {
            Logger.e("AdHelper: bad request " + json + ": " + e);
        }
        return item;
    }

    private static void sendFail(String method, String msg, BiddingItem item) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", -1);
            obj.put("msg", msg);
            // revert lets the game match this failure to the request that caused it.
            obj.put("revert", item.revert);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The method name, such as onLoadFail, is the name sent with the message to the Unity
        // object.
        UnityHelper.UnitySendMessage(UNITY_OBJECT_NAME, method, obj.toString());
    }
}
