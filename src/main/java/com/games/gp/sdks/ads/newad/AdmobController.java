/*
 * Drives Google Mobile Ads for interstitial, rewarded, banner and app-open slots. Callers run
 * doInitSDK, then loadAd and showAd with a BiddingItem whose type picks the path. Loaded
 * interstitial and rewarded ads wait in the inherited cache, keyed by the item's appUnit, and are
 * removed when they are displayed, closed or fail, so each show needs a fresh load. Banner views
 * live in BannerManager under the same appUnit. Outcomes go back through the inherited
 * sendLoadResult, sendPlayResult, sendDisplayEvent and sendCloseEvent calls.
 */
package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobController extends BaseBid {

    /**
     * Eagerly created shared instance, returned by getInstance.
     */
    private static AdmobController _instance = new AdmobController();
    public static AdmobController getInstance() {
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
        // An empty app id ends init at once with a failure report, and MobileAds is never started.
        // A null id passes this check.
        if ("".equals(AppId)) {
            sendInitResult(false);
            return;
        }
        // Marks consent as personalized on the current activity's consent record before MobileAds
        // starts.
        ConsentInformation consentInformation = ConsentInformation.getInstance(GlobalHelper.getmCurrentActivity());
        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
        MobileAds.initialize(GlobalHelper.getmCurrentActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Success is reported once the SDK finishes initializing, whatever the per-adapter
                // status says.
                sendInitResult(true);
            }
        });
    }

    /**
     * All four placement types are supported, and Null, the only other constant, returns false.
     */
    @Override
    public boolean hasType(PushType pt) {
        switch (pt) {
            case Banner:
            case Video:
            case AD:
            case OpenAD:
                return true;
        }
        return false;
    }

    /**
     * Dispatches on the item type. A Null item does nothing and gets no load result.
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
            case OpenAD:
                loadOPen(info);
                break;
        }
    }


    /**
     * OpenAD has no case here because loadOPen shows the app-open ad as soon as it loads, so Null
     * and OpenAD items are ignored.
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
        resetBanner(ChannelType.admob);
        // The banner view is looked up by ad unit. If no earlier loadAd created one, createBanner
        // builds it, registers it and starts loading, so the second lookup finds it.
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
        // The reward flag sits under "r_" plus the ad unit, apart from the ad under the bare unit:
        // for unit "u1" the ad is at "u1" and the flag at "r_u1". Clearing it before each show
        // keeps a reward from an earlier play from counting.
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
                // The flag is still false only if onUserEarnedReward never fired, so closing early
                // reports a "skip" failure. A rewarded play already sent success and gets no
                // second result.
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
                // The dismiss callback reads the flag set here to tell a rewarded play from a
                // skip.
                setCache("r_" + info.appUnit, true);
                sendPlayResult(true, "", info);
            }
        });
    }

    /**
     * Interstitial callbacks were attached in createAd at load time, so this only checks the cache
     * and calls show.
     */
    private void showScreenAd(final BiddingItem info) {
        InterstitialAd iad = (InterstitialAd) getCache(info.appUnit);
        if (iad == null) {
            sendPlayResult(false, "cache error", info);
            return;
        }
        iad.show(getActivity());
    }

    private void createAd(final BiddingItem info) {
        InterstitialAd.load(getActivity(), info.appUnit, getRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Load failures pass the SDK error code and message straight through.
                sendLoadResult(false, loadAdError.getCode(), loadAdError.getMessage(), info);
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Callbacks are attached before caching, so they are in place for whichever later
                // show uses this ad.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // A dismissed interstitial counts as a successful play, since there is no
                        // reward to wait for.
                        sendPlayResult(true, "", info);
                        setCache(info.appUnit, null);
                        sendCloseEvent(info);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        sendPlayResult(false, "fail_" + adError.getCode(), info);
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
                        // The cached ad is dropped as soon as it is on screen, so another showAd
                        // during or after display fails with "cache error" instead of reusing it.
                        setCache(info.appUnit, null);
                    }
                });
                setCache(info.appUnit, interstitialAd);
                // Code 1 is the success code that every load path in this controller sends.
                sendLoadResult(true, 1, "", info);
                super.onAdLoaded(interstitialAd);
            }
        });
    }

    private void createVideo(final BiddingItem info) {
        RewardedAd.load(getActivity(), info.appUnit, getRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                sendLoadResult(false, loadAdError.getCode(), loadAdError.getMessage(), info);
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // Only caches the ad and reports success, because its callbacks are set in
                // showVideo.
                setCache(info.appUnit, rewardedAd);
                sendLoadResult(true, 1, "", info);
                super.onAdLoaded(rewardedAd);
            }
        });
    }

    private void createBanner(final BiddingItem info) {
        // Builds a new banner view for the unit and registers it with BannerManager right after
        // starting the load, so showBanner can attach it before the ad arrives.
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(info.appUnit);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            // BannerManager's status for the unit follows each load outcome: false on failure,
            // true on success.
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
                sendLoadResult(true, 1, "", info);
                BannerManager.setBannerStatus(info.appUnit, true);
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

    /**
     * App-open ads bypass the cache: the load callback shows the ad straight away.
     */
    private void loadOPen(final BiddingItem info) {
        Logger.i("loadOPen:");
        // Sysgetter.isLandScape chooses landscape or portrait orientation for the request.
        AppOpenAd.load(getActivity(), info.appUnit, getRequest(), Sysgetter.isLandScape() ? AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE : AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                sendLoadResult(false, loadAdError.getCode(), "", info);
                Logger.i("onAdFailedToLoad:" + loadAdError.getCode() + "," + loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                Logger.i("onAdLoaded:");
                sendLoadResult(true, 1, "", info);
                // Display and play success are sent right after show is called, without waiting
                // for a full-screen callback. No callback is attached to this ad, and a failed
                // load never reaches show.
                appOpenAd.show(getActivity());
                sendDisplayEvent(info);
                sendPlayResult(true, "", info);
            }
        });
    }
}
