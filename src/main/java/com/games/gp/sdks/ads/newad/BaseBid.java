/*
 * Connects a game's Unity layer to several ad-network SDKs. Loading is held until that network's
 * SDK has finished initializing, and initialization starts only once. Subclasses store the ad
 * objects they create in a static cache keyed by ad unit, and later read them back to show the ad.
 * Every load, show, play and close outcome goes to the Unity object as a JSON message. The flow
 * is: load calls waitForInitialize, which calls the subclass's doInitSDK; the subclass's SDK
 * callback calls sendInitResult, which opens the latch; then loadAd runs on the UI thread, or a
 * load failure is reported instead.
 */
package com.games.gp.sdks.ads.newad;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ads.AdHelper;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class BaseBid {
    /**
     * Has a count of one and is released by sendInitResult. Once released it stays open, so every
     * later load runs its callback straight away.
     */
    private CountDownLatch mInitLatch = new CountDownLatch(1);
    /**
     * Set by sendInitResult just before the latch opens, and read only by callbacks that run after
     * it has opened.
     */
    private boolean mInitializeResult = false;
    /**
     * Makes sure doInitSDK runs at most once, even when several loads arrive while initialization
     * is still pending.
     */
    private final AtomicBoolean mInitStarted = new AtomicBoolean();

    /**
     * Returns the singleton controller for each listed channel, and null for any channel not in
     * the switch. A null type throws NullPointerException at the switch.
     */
    public static BaseBid getBid(ChannelType type) {
        switch (type) {
            case admob:
                return AdmobController.getInstance();
            case admobmediation:
                return AdmobMediationController.getInstance();
            case facebook:
                return FacebookController.getInstance();
            case tt:
                return TTController.getInstance();
            case gmg:
                return GMGController.getInstance();
            case unity:
                return UnityController.getInstance();
            case mobvista:
                return MVController.getInstance();
        }
        return null;
    }


    public abstract boolean hasType(PushType type);

    public abstract void doInitSDK(String appid, String appkey, String userId);

    public abstract void loadAd(final BiddingItem item);

    public abstract void showAd(BiddingItem item);

    protected static Activity getActivity() {
        return GlobalHelper.getmCurrentActivity();
    }

    // Runs the callback once SDK initialization has finished, starting it on the first call only.
    private void waitForInitialize(String appid, String appkey, Runnable callback) {
        // When the latch is already open the callback runs on the caller's thread; otherwise it
        // runs later on a pool thread.
        if (mInitLatch.getCount() == 0) {
            callback.run();
        } else {
            // The wait happens on a pool thread so the caller is not blocked. Every queued
            // callback runs once the latch opens, whether initialization succeeded or failed.
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mInitLatch.await();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    callback.run();
                }
            });

            // Only the first caller starts initialization. The user id is always passed as an
            // empty string.
            if (mInitStarted.compareAndSet(false, true))
                doInitSDK(appid, appkey, "");
        }
    }

    /**
     * Subclasses call this from their SDK's init callback. Both success and failure open the
     * latch, so no waiting load stays blocked once the SDK has answered.
     */
    void sendInitResult(boolean succ) {
        Logger.e("[" + this.getClass().getSimpleName() + "] Initialized:" + succ);
        mInitializeResult = succ;
        try {
            mInitLatch.countDown();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    /**
     * The item's appId and appKey only matter for the load that starts initialization; later loads
     * reuse that result.
     */
    public void load(final BiddingItem item) {
        waitForInitialize(item.appId, item.appKey, new Runnable() {
            @Override
            public void run() {
                // loadAd is posted to the UI thread because this callback may be running on a pool
                // thread. If initialization failed, code -1 and "init fail" are reported and
                // loadAd is never called.
                if (mInitializeResult) {
                    GlobalHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAd(item);
                        }
                    });
                } else {
                    sendLoadResult(false, -1, "init fail", item);
                }
            }
        });
    }

    /**
     * Static, so every controller shares it, and entries are keyed only by unit string. Storing a
     * second object under the same unit replaces the first.
     */
    private static HashMap<String, Object> cache = new HashMap<>();

    /**
     * Returns null both when the unit is absent and when null was stored for it.
     */
    static Object getCache(String unit) {
        if (!cache.containsKey(unit)) {
            return null;
        }
        return cache.get(unit);
    }

    /**
     * Falls back to defaultValue whenever getCache gives null, including when null was stored.
     */
    static Object getCache(String unit, Object defaultValue) {
        Object result = getCache(unit);
        if (result == null) {
            return defaultValue;
        }
        return result;
    }

    static void setCache(String unit, Object object) {
        cache.put(unit, object);
    }

    /**
     * Expects BannerManager to already hold a view for item.appUnit, because that view is used
     * here without a null check.
     */
    static void configBanner(BiddingItem item) {
        View banner = BannerManager.getBannerView(item.appUnit);
        banner.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        if (item.bottom) {
            // removeRule exists only from API 17. Clearing the opposite anchor keeps a banner that
            // was moved earlier from being pinned to both edges. On older devices only addRule
            // runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        banner.setLayoutParams(lp);
        banner.forceLayout();
        BannerManager.ResumeBanner();
        BannerManager.mCurrentBannerChannel = item.plat;
        BannerManager.mCurrentUnit = item.appUnit;
        // As an ARGB int, 0xFFFFFFFF is opaque white. Any other colour is applied to the container
        // if one exists.
        if (item.bgColor != 0xFFFFFFFF) {
            View view = BannerManager.getBannerContainer();
            Logger.e("setBackgroundColor:" + view + " ==> " + item.bgColor);
            if (view != null) {
                view.setBackgroundColor(item.bgColor);
            }
        }
        View b = BannerManager.getBannerView(item.appUnit);
        boolean last = BannerManager.getBannerStatus(item.appUnit);
        // Play success is sent only when the view exists and getBannerStatus is true for the unit,
        // and then only after a 100 ms delay.
        if (b == null || !last) return;
        GlobalHelper.waitForMillIs(new Runnable() {
            @Override
            public void run() {
                BaseBid.sendPlayResult(true, "", item);
            }
        }, 100);
    }

    /**
     * Hides the banner left by a different channel and clears the current unit and channel.
     * Nothing changes if the same channel is still current, if no channel is recorded, or if the
     * recorded unit is empty.
     */
    static void resetBanner(ChannelType channel) {
        Logger.i("resetBanner: " + BannerManager.mCurrentUnit);
        if (BannerManager.mCurrentBannerChannel == channel || BannerManager.mCurrentBannerChannel == null) {
            return;
        }
        final String lastBid = BannerManager.mCurrentUnit;
        if (TextUtils.isEmpty(lastBid)) {
            return;
        }
        final View lastView = BannerManager.getBannerView(lastBid);
        if (lastView != null) {
            lastView.setVisibility(View.GONE);
            Logger.i("隐藏Banner： " + lastBid + ", " + lastView);
        }
        BannerManager.mCurrentUnit = "";
        BannerManager.mCurrentBannerChannel = null;
    }

    /**
     * The payload always has code 1. Only the method name (onPlaySuccess or onPlayFail) shows the
     * outcome. revert is copied from the item.
     */
    static void sendPlayResult(boolean result, String msg, BiddingItem item) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 1);
            jsonObject.put("msg", msg);
            jsonObject.put("revert", item.revert);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result)
            UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onPlaySuccess", jsonObject.toString());
        else
            UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onPlayFail", jsonObject.toString());
    }

    /**
     * The code is set by the caller: 1 for success and -1 for failure in the controllers shown.
     */
    static void sendLoadResult(boolean result, int code, String msg, BiddingItem item) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            jsonObject.put("revert", item.revert);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result)
            UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onLoadSuccess", jsonObject.toString());
        else
            UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onLoadFail", jsonObject.toString());
    }

    /**
     * Sends onStartShow and then logs a Facebook display event named after the ad type. A type
     * outside Banner, AD and Video leaves the name empty, so no event is logged.
     */
    static void sendDisplayEvent(BiddingItem item) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 1);
            jsonObject.put("msg", "1");
            jsonObject.put("revert", item.revert);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onStartShow", jsonObject.toString());
        String eventName = "";
        switch (item.type) {
            case Banner:
                eventName = "banner";
                break;
            case AD:
                eventName = "interstitial";
                break;
            case Video:
                eventName = "rewarded_video";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            FacebookHelper.logAdDisplayEvent(eventName);
        }
    }

    /**
     * Same payload as the display event, sent to onClose.
     */
    static void sendCloseEvent(BiddingItem item) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 1);
            jsonObject.put("msg", "1");
            jsonObject.put("revert", item.revert);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onClose", jsonObject.toString());
    }
}
