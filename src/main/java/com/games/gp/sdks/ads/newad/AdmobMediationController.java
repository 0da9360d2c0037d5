/*
 * Runs the same load, cache and show cycle as AdmobController for interstitial, rewarded and
 * banner slots, reporting each outcome through the inherited send methods. Unlike that controller,
 * it sets no consent status, logs every adapter's state after init and leaves out app-open ads.
 * Request, load and play stages also fire Firebase events tagged "admobmediation". Interstitial
 * callbacks are attached at show time rather than at load.
 */
package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Map;

public class AdmobMediationController extends BaseBid {

    /**
     * Eagerly created shared instance, returned by getInstance.
     */
    private static AdmobMediationController _instance = new AdmobMediationController();
    public static AdmobMediationController getInstance() {
        return _instance;
    }

    /**
     * Builds a plain request with no extras, and each load call gets a new one.
     */
    private AdRequest getRequest() {
        AdRequest request = new AdRequest.Builder()
                .build();
        return request;
    }

    @Override
    public void doInitSDK(final String AppId,
                                        final String appKey,
                                        final String cfg) {
        // An empty app id reports init failure and skips MobileAds entirely. A null id passes this
        // check.
        if ("".equals(AppId)) {
            sendInitResult(false);
            return;
        }
        // No consent status is set before the SDK starts here.
        MobileAds.initialize(GlobalHelper.getmCurrentActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                sendInitResult(true);
                // Logs the description and latency of each adapter in the SDK's status map after
                // reporting success. A failing adapter still leaves init reported as successful.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Logger.i(String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass,
                            status.getDescription(), status.getLatency()));
                }
            }
        });
    }

    /**
     * App-open ads are not offered, so OpenAD and Null return false.
     */
    @Override
    public boolean hasType(PushType pt) {
        switch (pt) {
            case Banner:
            case Video:
            case AD:
                return true;
        }
        return false;
    }

    /**
     * Dispatches on the item type, and OpenAD or Null items load nothing and get no load result.
     */
    @Override
    public void loadAd(final BiddingItem info) {
        switch (info.type) {
            case AD:
                createAd(info);
                break;
            case Banner:
                createBanner(info);
                break;
            case Video:
                createVideo(info);
                break;
        }
    }

    /**
     * Only AD, Video and Banner are shown, and other types are ignored.
     */
    @Override
    public void showAd(BiddingItem _info) {
        switch (_info.type) {
            case AD:
                showScreenAd(_info);
                break;
            case Video:
                showVideo(_info);
                break;
            case Banner:
                showBanner(_info);
                break;
        }
    }

    private void showBanner(final BiddingItem info) {
        Logger.i(" 广告请求播放Admob Banner[" + info.appUnit + "] " + info.bottom);
        // The banner play event fires on every showBanner call, before the view is found or
        // attached.
        FirebaseEventsHelper.SendEvent("mediation_banner_play", "admobmediation");
        resetBanner(ChannelType.admob);
        // If no earlier loadAd created a view for this unit, createBanner builds and registers
        // one, so the second lookup finds it.
        AdView av = (AdView) BannerManager.getBannerView(info.appUnit);
        if (av == null) {
            createBanner(info);
            av = (AdView) BannerManager.getBannerView(info.appUnit);
        }
        // Attaching only when the view has no parent keeps a repeat show from adding the same view
        // to a layout twice, which Android rejects.
        if (av.getParent() == null) {
            BannerManager.addBannerView(av, info);
            av.requestFocus();
        }
        configBanner(info);
    }

    private void showVideo(final BiddingItem info) {
        // The reward flag for unit "u1" is kept at "r_u1", apart from the ad at "u1". Clearing it
        // here keeps an earlier reward from counting for this play.
        setCache("r_" + info.appUnit, false);
        RewardedAd rad = (RewardedAd) getCache(info.appUnit);
        // A missing ad, never loaded or already played, fails at once with "cache error".
        if (rad == null) {
            sendPlayResult(false, "cache error", info);
            return;
        }
        // The full-screen callback is attached at show time, because createVideo only caches the
        // ad.
        rad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Logger.i("onRewardedAdClosed");
                // Still false means no reward fired before the ad closed, so the play is reported
                // as a "skip" failure.
                if (!(boolean) getCache("r_" + info.appUnit, false)) {
                    sendPlayResult(false, "skip", info);
                }
                sendCloseEvent(info);
                // Dropping the cached ad after a close or a failure forces a new loadAd before the
                // next show.
                setCache(info.appUnit, null);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Logger.i("onRewardedAdFailedToShow:" + adError.getCode());
                sendPlayResult(false, "fail:" + adError.getCode(), info);
                setCache(info.appUnit, null);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                sendDisplayEvent(info);
            }
        });
        rad.show(getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Logger.i("onUserEarnedReward:" + rewardItem.getAmount());
                // The flag set here is what the dismiss callback reads. The Firebase play event
                // for video fires only on a reward, not on a skip.
                setCache("r_" + info.appUnit, true);
                sendPlayResult(true, "", info);
                FirebaseEventsHelper.SendEvent("mediation_video_play", "admobmediation");
            }
        });
    }

    /**
     * Unlike createAd in AdmobController, this controller attaches the interstitial callbacks
     * here, right before show.
     */
    private void showScreenAd(final BiddingItem info) {
        InterstitialAd iad = (InterstitialAd)getCache(info.appUnit);
        if (iad == null) {
            sendPlayResult(false, "cache error", info);
            return;
        }
        iad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                Logger.i("Ad was clicked.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                Logger.i("Ad dismissed fullscreen content.");
                // A dismissed interstitial counts as a successful play and fires the screen play
                // event.
                sendPlayResult(true, "", info);
                FirebaseEventsHelper.SendEvent("mediation_screen_play", "admobmediation");
                setCache(info.appUnit, null);
                sendCloseEvent(info);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Logger.i("Ad failed to show fullscreen content.");
                // A show failure reports "fail_" plus the SDK code, for example "fail_3", and
                // drops the ad.
                sendPlayResult(false, "fail_"+adError.getCode(), info);
                setCache(info.appUnit, null);
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                Logger.i("Ad recorded an impression.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Logger.i("Ad showed fullscreen content.");
                sendDisplayEvent(info);
                // The cached ad is dropped once it is on screen, so another showAd meanwhile fails
                // with "cache error".
                setCache(info.appUnit, null);
            }
        });
        iad.show(getActivity());
    }

    private void createAd(final BiddingItem info) {
        // The request event fires before the load starts, whether or not the load then succeeds.
        FirebaseEventsHelper.SendEvent("mediation_screen_request", "admobmediation");
        InterstitialAd.load(getActivity(), info.appUnit, getRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Logs the full error before passing its code and message back as a failed load.
                Logger.i(loadAdError.toString());
                sendLoadResult(false, loadAdError.getCode(), loadAdError.getMessage(), info);
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Logger.i("ad onAdLoaded");
                // The ad is cached without callbacks, because showScreenAd supplies them.
                setCache(info.appUnit, interstitialAd);
                sendLoadResult(true, 1, "", info);
                FirebaseEventsHelper.SendEvent("mediation_screen_loaded", "admobmediation");
            }
        });
    }

    private void createVideo(final BiddingItem info) {
        // The request event fires before every rewarded load.
        FirebaseEventsHelper.SendEvent("mediation_video_request", "admobmediation");
        RewardedAd.load(getActivity(), info.appUnit, getRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                sendLoadResult(false, loadAdError.getCode(), loadAdError.getMessage(), info);
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // Caches the ad for showVideo and reports success with code 1, the success code
                // all load paths here use.
                setCache(info.appUnit, rewardedAd);
                sendLoadResult(true, 1, "", info);
                FirebaseEventsHelper.SendEvent("mediation_video_loaded", "admobmediation");
                super.onAdLoaded(rewardedAd);
            }
        });
    }

    private void createBanner(final BiddingItem info) {
        // Builds a new banner view and registers it right after starting the load, so showBanner
        // can attach it before the ad arrives.
        FirebaseEventsHelper.SendEvent("mediation_banner_request", "admobmediation");
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(info.appUnit);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onAdClosed() {
            }
            // On failure, BannerManager marks the unit's banner as not ready and the load result
            // carries the SDK code with an empty message.
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Logger.i("admob banner load failed error code is " + loadAdError.getCode());
                sendLoadResult(false, loadAdError.getCode(), "", info);
                BannerManager.setBannerStatus(info.appUnit, false);
            }
            @Override
            public void onAdImpression() {
            }
            public void onAdLeftApplication() {
            }
            @Override
            public void onAdLoaded() {
                // On success, the unit's banner is marked ready and the banner loaded event fires.
                sendLoadResult(true, 1, "", info);
                BannerManager.setBannerStatus(info.appUnit, true);
                FirebaseEventsHelper.SendEvent("mediation_banner_loaded", "admobmediation");
            }
            @Override
            public void onAdOpened() {
            }
        });
        // Full screen width by 50 dp height.
        AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 50);
        adView.setAdSize(adSize);
        adView.loadAd(getRequest());
        BannerManager.setBannerView(info.appUnit, adView);
    }
}
