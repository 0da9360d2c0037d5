/*
 * Adapts the ByteDance open ad SDK (TTAdSdk) to the BaseChannel contract for two unit types: AD is
 * served as full-screen video and Video as rewarded video. Loads enter through doLoadUnit or
 * reloadAd and go to createScreenAd or createVideoAd. Each builds an AdSlot whose orientation
 * comes from the activity's screen size, then requests an ad. A delivered ad is stored with
 * setAdView under its type and unit id before BaseChannel is told it loaded. isReady, showAd and
 * showVideo later read that store through getAdView, and the loads use the ad manager that
 * doInitSDK sets up through TTAdSdk.init.
 */
package com.games.gp.sdks.ad.channel.tt;

import android.os.Message;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;

public class TTManager extends BaseChannel {
    /**
     * Eagerly created singleton behind a private constructor, so every caller shares one store of
     * loaded ads.
     */
    private static TTManager _instance = new TTManager();

    private TTManager() {
    }

    public static TTManager getInstance() {
        return _instance;
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.tt;
    }

    @Override
    public boolean validateParam(final PushType _type) {
        // Every type passes; no parameter is checked here, and the app id is only read during
        // init.
        return true;
    }

    @Override
    public boolean isReady(PushItem item) {
        // Ready means a loaded ad object is stored for the item's type and unit id; nothing else
        // about the ad is checked.
        return getAdView(item.mUnitType, item.mUnitId) != null;
    }

    @Override
    public boolean hasAdType(final PushType type) {
        // AD and Video are accepted; every other type returns false.
        switch (type) {
            case AD:
            case Video:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void reloadAd(final PushItem item) {
        // The pool manager decides whether this unit may load now; if it refuses, no request is
        // made and no callback fires.
        if (!PushPoolManager.checkCanLoadUnit(item)) {
            return;
        }

        final Message msg = new Message();
        msg.obj = item.mUnitId;
        // Same dispatch as doLoadUnit, but with no result; unsupported types are ignored.
        switch (item.mUnitType) {
            case AD:
                createScreenAd(item);
                break;
            case Video:
                createVideoAd(item);
                break;
            default:
                break;
        }
    }

    @Override
    protected void doInitSDK() {
        // Built from the application context with texture view off, title bar theme 1, pages
        // allowed over the lock screen and single-process mode.
        TTAdSdk.init(getActivity().getApplicationContext(), new TTAdConfig.Builder()
                .appId(getAppId())
                .useTextureView(false)
                .appName(Utils.getAppName(getActivity()))
                .titleBarTheme(1)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .supportMultiProcess(false)
                .build());
    }

    @Override
    protected boolean doLoadUnit(final PushItem item) {
        // True means a request was started, not that an ad arrived; the outcome comes later
        // through onAdLoaded or onAdLoadFail.
        switch (item.mUnitType) {
            case AD:
                createScreenAd(item);
                return true;
            case Video:
                createVideoAd(item);
                return true;
            default:
                return false;
        }
    }

    private void createScreenAd(final PushItem item) {
        // Orientation follows the current pixel size: 1920x1080 gives width > height and so 2
        // (landscape), 1080x1920 gives 1, and a square screen also gives 1.
        final DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(item.mUnitId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(width > height ? 2 : 1)  //横屏为2，竖屏为1
                .build();


        // A new TTAdNative bound to the current activity is created for each request.
        final TTAdManager ttAdManager = TTAdSdk.getAdManager();
        final TTAdNative ttAdNative = ttAdManager.createAdNative(getActivity());

        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(final int code, final String message) {
                // The error code is only logged; BaseChannel receives just the message.
                printLog(PushType.AD, "code=" + code + ", message=" + message);
                onAdLoadFail(item, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                // Stored before onAdLoaded, so anything triggered by that notification that calls
                // isReady or showAd finds the ad.
                setAdView(PushType.AD, item.mUnitId, ad);
                onAdLoaded(item);

                // The interaction listener is attached at load time so show-time callbacks map
                // back to this item.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        onAdDisplay(item);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        printLog(PushType.AD, "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        // The qualified call is needed because an unqualified onAdClose(item)
                        // would resolve to this listener's own no-argument onAdClose and not
                        // compile.
                        TTManager.super.onAdClose(item);
                        // Requests the next ad right after close so a later showAd can find one;
                        // reloadAd applies the pool check again.
                        reloadAd(item);
                    }

                    @Override
                    public void onVideoComplete() {
                        // For full-screen video, reaching the end counts as completion, while
                        // skipping reports onAdSkip instead.
                        onAdCompletion(item);
                    }

                    @Override
                    public void onSkippedVideo() {
                        onAdSkip(item);
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                // Caching is only logged; readiness was already signalled when the ad loaded.
                printLog(PushType.AD, "onFullScreenVideoCached");
            }
        });
    }

    private void createVideoAd(final PushItem item) {
        final DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;

        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(item.mUnitId)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("user123")
                .setOrientation(width > height ? 2 : 1)//横屏为2，竖屏为1
                .setMediaExtra("media_extra")
                .build();


        final TTAdManager ttAdManager = TTAdSdk.getAdManager();
        final TTAdNative ttAdNative = ttAdManager.createAdNative(getActivity());

        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(final int code, final String message) {
                printLog(PushType.Video, "code=" + code + ", message=" + message);
                onAdLoadFail(item, message);
            }

            @Override
            public void onRewardVideoCached() {
                printLog(PushType.AD, "onRewardVideoCached");
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                // Stored under Video, apart from AD entries, so one unit id can hold an ad of each
                // type without the casts in showAd and showVideo colliding.
                setAdView(PushType.Video, item.mUnitId, ad);
                onAdLoaded(item);

                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        onAdDisplay(item);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        printLog(PushType.Video, "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        // Same qualified call as in the full-screen listener; this listener
                        // reports the close only and issues no reload.
                        TTManager.super.onAdClose(item);
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        // Reaching the end is only logged here; completion for rewarded video
                        // comes from onRewardVerify.
                        printLog(PushType.Video, "onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        printLog(PushType.Video, "onVideoError");
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(final boolean rewardVerify, final int rewardAmount, final String rewardName) {
                        // Logged before the check, so unverified results still appear in the log.
                        printLog(PushType.Video, "rewardVerify=" + rewardVerify + ", rewardAmount=" + rewardAmount + ", rewardName=" + rewardName);
                        // Completion is reported only when the verify flag is set.
                        if (rewardVerify)
                            onAdCompletion(item);
                    }


                    @Override
                    public void onSkippedVideo() {
                        // A skipped rewarded video reports onAdSkip and no completion.
                        onAdSkip(item);
                    }
                });
            }
        });
    }


    @Override
    public void showAd(final int channelIndex, final PushItem item) {
        // The base showAd runs first whatever the cache holds; the stored ad is looked up
        // afterwards.
        super.showAd(channelIndex, item);

        // The cast holds because, in this class, only createScreenAd stores under PushType.AD.
        final TTFullScreenVideoAd view = (TTFullScreenVideoAd) getAdView(PushType.AD, item.mUnitId);
        if (view == null) {
            // With no stored ad, the miss goes to onCacheError and nothing is shown.
            onCacheError(PushType.AD, item);
            return;
        }
        // Shown on the current activity; display, skip, completion and close arrive through the
        // listener attached at load.
        view.showFullScreenVideoAd(getActivity());
    }

    @Override
    public void showVideo(final int channelIndex, final PushItem item) {
        super.showVideo(channelIndex, item);

        // The cast holds because, in this class, only createVideoAd stores under PushType.Video.
        final TTRewardVideoAd view = (TTRewardVideoAd) getAdView(PushType.Video, item.mUnitId);
        if (view == null) {
            onCacheError(PushType.Video, item);
            return;
        }
        // Shown on the current activity; reward and close callbacks come from the listener
        // attached at load.
        view.showRewardVideoAd(getActivity());
    }
}
