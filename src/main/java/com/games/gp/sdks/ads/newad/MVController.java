/*
 * Connects the ad layer to the MBridge SDK for two ad kinds. Type AD uses an interstitial-video
 * handler and type Video uses a rewarded-video handler. A new handler is created for every load
 * and cached under its unit, and showAd reads it back from that cache. Each listener turns SDK
 * callbacks into the base class's load, display, play and close messages to Unity. Initialization
 * reports back through sendInitResult, which opens the base class's wait, so loadAd only ever runs
 * after init has answered.
 */
package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.Logger;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.InterstitialListener;
import com.mbridge.msdk.out.MBInterstitialHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MVController extends BaseBid {
    /**
     * Created eagerly; getBid returns it for the mobvista channel.
     */
    private static final MVController _instance = new MVController();

    public static MVController getInstance() {
        return _instance;
    }

    /**
     * Only AD and Video are supported. Banner and every other type return false.
     */
    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case AD:
            case Video:
                return true;
        }
        return false;
    }

    @Override
    public void doInitSDK(String appid, String appkey, String userId) {
        // userId is ignored. Consent is set before init, and the do-not-track and private-info
        // settings are applied right after the init call. The success and failure callbacks both
        // go to sendInitResult.
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        Logger.i("appid" + appid + "appkey" + appkey);
        Map<String, String> map = sdk.getMBConfigurationMap(appid, appkey);
        sdk.setConsentStatus(getActivity(), 1);
        sdk.init(map, getActivity(), new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                sendInitResult(true);
            }

            @Override
            public void onInitFail(String s) {
                sendInitResult(false);
            }
        });
        sdk.setDoNotTrackStatus(true);
        sdk.setUserPrivateInfoType(getActivity(),
                "authority_all_info", 1);

    }

    @Override
    public void loadAd(final BiddingItem item) {
        Logger.i("loadAd: " + item.appUnit);
        // Type AD goes to the interstitial-video handler. Any other type is ignored and no load
        // result is sent.
        switch (item.type) {
            case AD:
                loadScreenVideoAd(item);
                break;
            case Video:
                loadVideoAd(item);
                break;
        }
    }

    private void loadVideoAd(final BiddingItem item) {
        Logger.i("appid " + item.appId + " appUnit " + item.appUnit);
        // Placement id is passed empty. A fresh handler is built on every load.
        final MBRewardVideoHandler rewardVideoHandler = new MBRewardVideoHandler(getActivity(), "", item.appUnit);
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            // Does nothing. Load success is reported only from onVideoLoadSuccess.
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                sendLoadResult(false, -1, s, item);
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                sendDisplayEvent(item);
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {
                sendPlayResult(false, s, item);
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                Logger.i("MV onAdClose: " + item.appUnit);
                // A fully watched video counts as play success; otherwise play fails with "skip".
                // The close event always follows the play result.
                if (rewardInfo.isCompleteView()) {
                    sendPlayResult(true, "", item);
                } else {
                    sendPlayResult(false, "skip", item);
                }
                sendCloseEvent(item);
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {

            }
        });
        // Cached before load starts, so an early showAd finds the handler but isReady returns
        // false.
        setCache(item.appUnit, rewardVideoHandler);
        rewardVideoHandler.load();
    }

    private void loadScreenAd(final BiddingItem item) {
        Logger.i("appid " + item.appId + " appUnit " + item.appUnit);
        Map<String, Object> map = new HashMap<>();
        map.put(MBridgeConstans.PLACEMENT_ID, "");
        map.put("unit_id", item.appUnit);

        final MBInterstitialHandler interstitialHandler = new MBInterstitialHandler(getActivity(), map);
        interstitialHandler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess(MBridgeIds mBridgeIds) {
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void onInterstitialLoadFail(MBridgeIds mBridgeIds, String s) {
                sendLoadResult(false, -1, s, item);
            }

            @Override
            public void onInterstitialAdClick(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onInterstitialClosed(MBridgeIds mBridgeIds) {
                sendPlayResult(true, "", item);
                sendCloseEvent(item);
            }

            @Override
            public void onInterstitialShowSuccess(MBridgeIds mBridgeIds) {
                sendDisplayEvent(item);
            }

            @Override
            public void onInterstitialShowFail(MBridgeIds mBridgeIds, String s) {
                sendPlayResult(false, s, item);
            }
        });
        setCache(item.appUnit, interstitialHandler);
        interstitialHandler.preload();
    }

    private void loadScreenVideoAd(final BiddingItem item) {
        Logger.i("appid " + item.appId + " appUnit " + item.appUnit);
        // Placement id is passed empty. This replaces any handler cached earlier under the same
        // unit.
        final MBInterstitialVideoHandler interstitialVideoHandler = new MBInterstitialVideoHandler(getActivity(), "", item.appUnit);
        interstitialVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
            // Only logged. Load success is reported from onVideoLoadSuccess.
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
                Logger.i("onLoadSuccess: " + mBridgeIds.getUnitId());
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                Logger.i("onVideoLoadSuccess: " + mBridgeIds.getUnitId());
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                sendLoadResult(false, -1, s, item);
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                sendDisplayEvent(item);
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {
                sendPlayResult(false, s, item);
            }

            // Play success and the close event are both reported when the ad is closed, whether
            // or not the video completed.
            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                sendPlayResult(true, "", item);
                sendCloseEvent(item);
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {

            }

            // Does nothing; onAdClose already reports play and close.
            @Override
            public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

            }
        });
        setCache(item.appUnit, interstitialVideoHandler);
        interstitialVideoHandler.load();
    }

    @Override
    public void showAd(BiddingItem item) {
        // Dispatches the same way as loadAd. Other types show nothing and report nothing.
        switch (item.type) {
            case AD:
                showScreenVideo(item);
                break;
            case Video:
                showVideoAd(item);
                break;
        }
    }

    private void showScreenAd(BiddingItem item) {
        MBInterstitialHandler interstitialHandler = (MBInterstitialHandler) getCache(item.appUnit);
        if (interstitialHandler == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        interstitialHandler.show();
    }

    private void showScreenVideo(BiddingItem item) {
        // If the unit holds an object of another handler type, this cast throws
        // ClassCastException.
        MBInterstitialVideoHandler interstitialVideoHandler = (MBInterstitialVideoHandler) getCache(item.appUnit);
        // Reports "cache error" when no handler was stored for the unit, for example when show
        // comes before load.
        if (interstitialVideoHandler == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        // Shown without a readiness check; any failure comes back through onShowFail.
        interstitialVideoHandler.show();
    }

    private void showVideoAd(BiddingItem item) {
        MBRewardVideoHandler rewardVideoHandler = (MBRewardVideoHandler) getCache(item.appUnit);
        if (rewardVideoHandler == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        // When the ad is not ready, play fails with "not ready" and show is not called.
        if (rewardVideoHandler.isReady()) {
            rewardVideoHandler.show("1", "123");
        } else {
            sendPlayResult(false, "not ready", item);
        }
    }
}
