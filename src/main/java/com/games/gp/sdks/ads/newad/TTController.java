/*
 * Singleton controller for the TT channel; AdHelper routes AD and Video requests here once hasType
 * accepts them. loadAd builds an AdSlot for the item's ad unit and asks the SDK for a full-screen
 * or reward video. On success the ad object is stored with setCache under appUnit before the load
 * result is sent. showAd takes the object out of the cache and shows it, and the listeners
 * attached at load time then send display, play and close results for the item that loaded it.
 * Reward videos also keep an "r_" + appUnit flag that records whether the play result was already
 * sent.
 */
package com.games.gp.sdks.ads.newad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.Logger;

/**
 * Pangle (TT) channel. AD is served as a full-screen video and Video as a reward video; loaded ads
 * are cached by ad unit until shown.
 */
public class TTController extends BaseBid {
    private static final TTController _instance = new TTController();

    public static TTController getInstance() {
        return _instance;
    }

    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case AD:
            case Video:
                return true;
        }
        return false;
    }

    /**
     * The SDK starts synchronously, so the result is sent right after init. An empty app id fails.
     */
    @Override
    public void doInitSDK(String appid, String appkey, String userId) {
        // isEmpty is true for both null and "", so neither reaches TTAdSdk.init.
        if (TextUtils.isEmpty(appid)) {
            sendInitResult(false);
            return;
        }
        // The activity supplies the application context and the label used as appName.
        Activity activity = getActivity();
        // Uses the application context so the SDK does not keep a reference to the activity.
        TTAdSdk.init(activity.getApplicationContext(), new TTAdConfig.Builder()
                .appId(appid)
                .useTextureView(false)
                .appName(String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager())))
                .titleBarTheme(1)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .supportMultiProcess(false)
                .build());
        sendInitResult(true);
    }

    @Override
    public void loadAd(final BiddingItem item) {
        // Other types send no load result at all; hasType keeps AdHelper from routing them here.
        switch (item.type) {
            case AD:
                createScreenAd(item);
                break;
            case Video:
                createVideoAd(item);
                break;
        }
    }

    private int getOrientation() {
        final DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        // Width above height gives 2, otherwise 1: a 1920x1080 screen gives 2, and a square screen
        // counts as portrait.
        return dm.widthPixels > dm.heightPixels ? 2 : 1; // landscape 2, portrait 1
    }

    private void createScreenAd(final BiddingItem item) {
        // The code id is the ad unit; the accepted image size is 1080x1920 whatever the
        // orientation.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(item.appUnit)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(getOrientation())
                .build();
        final TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // A new TTAdNative is created for every load, bound to the current activity.
        final TTAdNative ttAdNative = ttAdManager.createAdNative(getActivity());
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(final int code, final String message) {
                Logger.i("TT screen load error: code=" + code + ", message=" + message);
                // The SDK's own error code and message are passed on to the game.
                sendLoadResult(false, code, message, item);
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                // The interaction listener is attached at load time, so show callbacks report
                // against the item that loaded this ad.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        sendDisplayEvent(item);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Logger.i("TT screen onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        // Closing counts as a completed play for full-screen ads, watched or skipped.
                        sendPlayResult(true, "", item);
                        sendCloseEvent(item);
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.i("TT screen onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.i("TT screen onSkippedVideo");
                    }
                });
                // Cached before the result is sent, so a show the game starts in answer to it
                // finds the ad; a second load of the same unit replaces an ad that was not shown.
                setCache(item.appUnit, ad);
                // Successful loads always report code 1.
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void onFullScreenVideoCached() {
                Logger.i("TT onFullScreenVideoCached");
            }
        });
    }

    private void createVideoAd(final BiddingItem item) {
        // Reward name, amount, user and extra are fixed values. They are not taken from the item.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(item.appUnit)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("")
                .setRewardAmount(1)
                .setUserID("user123")
                .setOrientation(getOrientation())
                .setMediaExtra("media_extra")
                .build();
        final TTAdManager ttAdManager = TTAdSdk.getAdManager();
        final TTAdNative ttAdNative = ttAdManager.createAdNative(getActivity());
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(final int code, final String message) {
                Logger.i("TT video load error: code=" + code + ", message=" + message);
                sendLoadResult(false, code, message, item);
            }

            @Override
            public void onRewardVideoCached() {
                Logger.i("TT onRewardVideoCached");
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Reset at every show, so a reward from an earlier show of this unit
                        // cannot hide this show's skip.
                        setCache("r_" + item.appUnit, false);
                        sendDisplayEvent(item);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Logger.i("TT video onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        // A rewarded view has already sent its play result; only a close without
                        // the reward is reported here, as a skip.
                        if (!(boolean) getCache("r_" + item.appUnit, false)) {
                            sendPlayResult(false, "skip", item);
                        }
                        sendCloseEvent(item);
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.i("TT video onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        Logger.i("TT video onVideoError");
                    }

                    @Override
                    public void onRewardVerify(final boolean rewardVerify, final int rewardAmount, final String rewardName) {
                        Logger.i("TT rewardVerify=" + rewardVerify + ", rewardAmount=" + rewardAmount + ", rewardName=" + rewardName);
                        // The flag is set before success is sent, and success is sent for any
                        // rewardVerify value; onAdClose reads the flag to avoid a second play
                        // result.
                        setCache("r_" + item.appUnit, true);
                        sendPlayResult(true, "", item);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.i("TT video onSkippedVideo");
                    }
                });
                setCache(item.appUnit, ad);
                sendLoadResult(true, 1, "", item);
            }
        });
    }

    /**
     * A loaded ad is shown once: its cache entry is dropped, so a new load is needed before the
     * next show.
     */
    @Override
    public void showAd(BiddingItem item) {
        // Null means the unit was never loaded, failed, or was already shown.
        Object ad = getCache(item.appUnit);
        if (ad == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        // Cleared before the type check, so a mismatch also uses up the ad: a Video ad shown with
        // type AD is dropped, "cache error" is sent, and a new load is needed.
        setCache(item.appUnit, null);
        if (item.type == PushType.AD && ad instanceof TTFullScreenVideoAd) {
            ((TTFullScreenVideoAd) ad).showFullScreenVideoAd(getActivity());
        } else if (item.type == PushType.Video && ad instanceof TTRewardVideoAd) {
            ((TTRewardVideoAd) ad).showRewardVideoAd(getActivity());
        } else {
            sendPlayResult(false, "cache error", item);
        }
    }
}
