/*
 * Connects the Mintegral SDK's interstitial and rewarded video formats to the BaseBid bidding flow
 * through one shared instance. doInitSDK starts SDK setup, and its outcome arrives asynchronously
 * through sendInitResult. loadAd builds one handler per item, stores it in the BaseBid cache under
 * item.appUnit and starts loading. showAd later reads that handler back and casts it by item.type,
 * so load and show must use the same type for a unit. Listener callbacks become load, display,
 * play and close reports for the originating item, and load failures carry code -1.
 */
package com.games.gp.sdks.newad;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mintegral.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MVController extends BaseBid {
    private static MVController _instance = new MVController();

    public static MVController getInstance()
    {
        return _instance;
    }

    @Override
    public void doInitSDK(String appId, String appKey, String ext) {
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // The SDK derives its configuration map from appId and appKey; ext is not used.
        Map<String, String> map = sdk.getMTGConfigurationMap(appId, appKey);
        sdk.init(map, getActivity(), new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                sendInitResult(true);
            }

            @Override
            public void onInitFail() {
                sendInitResult(false);
            }
        });
        // Runs right after init is started, without waiting for either init callback.
        sdk.setUserPrivateInfoType(getActivity(), "authority_all_info", 0);
    }

    @Override
    public boolean hasType(PushType type) {
        // Banner is not supported here, so only AD and Video are expected in the loadAd and showAd
        // switches.
        switch (type)
        {
            case AD:
            case Video:
                return true;

            default:
                return false;
        }
    }

    @Override
    public void loadAd(final BiddingItem item) {
        // Types other than AD and Video fall through with no load result sent.
        switch (item.type) {
            case AD:
                loadScreenAd(item);
                break;

            case Video:
                loadVideoAd(item);
                break;

        }
    }

    private void loadVideoAd(final BiddingItem item)
    {
        // The placement id is an empty string, so the handler is identified only by item.appUnit.
        MTGRewardVideoHandler handler = new MTGRewardVideoHandler(getActivity(), "", item.appUnit);
        handler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess(String placementId, String unitId) {
                // Only this callback reports load success; onLoadSuccess below is left empty.
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void onLoadSuccess(String placementId, String unitId) {
            }

            @Override
            public void onVideoLoadFail(String msg) {
                sendLoadResult(false, -1, msg, item);
            }

            @Override
            public void onAdShow() {
                sendDisplayEvent(item);
            }

            @Override
            public void onAdClose(boolean rewardInfo, String userId, float rewardAmount) {
                Logger.i("MV onAdClose: " + item.appUnit);
                // rewardInfo decides the outcome: true sends success, false sends a failure with
                // reason "skip", and a close event follows in both cases.
                if (rewardInfo)
                {
                    sendPlayResult(true, "", item);
                }
                else
                {
                    sendPlayResult(false, "skip", item);
                }

                sendCloseEvent(item);
            }

            @Override
            public void onShowFail(String msg) {
                // A show failure sends only a play result, with no close event.
                sendPlayResult(false, msg, item);
            }

            @Override
            public void onVideoAdClicked(String placementId, String unitId) {

            }

            @Override
            public void onVideoComplete(String placementId, String unitId) {
                Logger.i("MV onVideoComplete: " + placementId + ", " + unitId);
            }

            @Override
            public void onEndcardShow(String placementId, String unitId) {
                Logger.i("MV onEndcardShow: " + placementId + ", " + unitId);
            }
        });
        // Stored under appUnit before load starts, so showVideoAd can find the handler while it is
        // still loading and must rely on isReady.
        setCache(item.appUnit, handler);
        handler.load();
    }

    private void loadScreenAd(final BiddingItem item)
    {
        // The interstitial handler receives its unit id through this property map under the key
        // "unit_id".
        HashMap<String, Object> mabAdProperties = new HashMap<>();
        mabAdProperties.put("unit_id", item.appUnit);

        // Built with AdSDKApi.GetContext() rather than getActivity(), which the video handler
        // uses.
        MTGInterstitialHandler iHandler = new MTGInterstitialHandler(AdSDKApi.GetContext(), mabAdProperties);
        iHandler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialShowSuccess() {
                sendDisplayEvent(item);
            }

            @Override
            public void onInterstitialShowFail(String s) {
                sendPlayResult(false, s, item);
            }

            @Override
            public void onInterstitialLoadSuccess() {
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void onInterstitialLoadFail(String s) {
                sendLoadResult(false, -1, s, item);
            }

            @Override
            public void onInterstitialClosed() {
                // Closing is treated as a successful play, reported before the close event.
                sendPlayResult(true, "", item);
                sendCloseEvent(item);
            }

            @Override
            public void onInterstitialAdClick() {
            }
        });

        setCache(item.appUnit, iHandler);
        // preload() starts the load, and the outcome arrives through onInterstitialLoadSuccess or
        // onInterstitialLoadFail.
        iHandler.preload();
    }

    @Override
    public void showAd(BiddingItem item) {
        switch (item.type)
        {
            case AD:
                showScreenAd(item);
                break;

            case Video:
                showVideoAd(item);
                break;
        }
    }

    private void showVideoAd(final BiddingItem item) {
        MTGRewardVideoHandler handler = (MTGRewardVideoHandler) getCache(item.appUnit);
        // No cached handler for this appUnit is reported as a failed play with reason "cache
        // error".
        if (handler==null)
        {
            sendPlayResult(false, "cache error", item);
            return;
        }

        // A cached handler that is not yet ready produces a "not ready" failure instead of a show
        // call.
        if (handler.isReady())
        {
            // The same two fixed string arguments are passed for every item.
            handler.show("1", "123");
        }
        else
        {
            sendPlayResult(false, "not ready", item);
        }
    }

    private void showScreenAd(final BiddingItem item) {
        MTGInterstitialHandler handler = (MTGInterstitialHandler) getCache(item.appUnit);
        if (handler==null)
        {
            sendPlayResult(false, "cache error", item);
            return;
        }

        // Unlike showVideoAd, no readiness check is made before showing.
        handler.show();
    }
}
