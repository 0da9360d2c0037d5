/*
 * Singleton controller for the Unity Ads channel, serving AD, Video and Banner. For full-screen
 * types the cache holds the placement id under appUnit once loaded. showAd clears it and calls
 * UnityAds.show, whose listener turns show start and completion into display, play and close
 * results. Banners go through BannerManager: loadBanner registers a BannerView for the unit and
 * records each load outcome, and showBanner attaches that view to the shared container.
 */
package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.Logger;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

/**
 * Unity Ads channel for interstitial (AD), rewarded (Video) and banner ads. A loaded full-screen
 * unit is marked ready in the cache, keyed by ad unit, until it is shown.
 */
public class UnityController extends BaseBid {
    private static final UnityController _instance = new UnityController();

    public static UnityController getInstance() {
        return _instance;
    }

    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case AD:
            case Video:
            case Banner:
                return true;
        }
        return false;
    }

    @Override
    public void doInitSDK(String appid, String appkey, String userId) {
        // The result arrives later through the listener, not on return; the false argument turns
        // test mode off.
        UnityAds.initialize(getActivity().getApplicationContext(), appid, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                sendInitResult(true);
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                Logger.e("unity ads init failed: " + error + ", " + message);
                sendInitResult(false);
            }
        });
    }

    @Override
    public void loadAd(final BiddingItem item) {
        // Types other than these three send no load result.
        switch (item.type) {
            case Banner:
                loadBanner(item);
                break;
            case AD:
            case Video:
                UnityAds.load(item.appUnit, new IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String placementId) {
                        // The placement id is the ready marker; it is stored before the result is
                        // sent, so a show started in answer to it finds the unit ready.
                        setCache(item.appUnit, placementId);
                        sendLoadResult(true, 1, "", item);
                    }

                    @Override
                    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                        Logger.i("unity ads load error: " + placementId + ", " + error + ", " + message);
                        // Load failures always report code -1 with the SDK's message.
                        sendLoadResult(false, -1, message, item);
                    }
                });
                break;
        }
    }

    private void loadBanner(final BiddingItem item) {
        // Every banner is requested at a fixed 320x50 size.
        BannerView view = new BannerView(getActivity(), item.appUnit, new UnityBannerSize(320, 50));
        view.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerAdView) {
                sendLoadResult(true, 1, "", item);
                BannerManager.setBannerStatus(item.appUnit, true);
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                Logger.i("unity banner load error: " + errorInfo.errorMessage);
                sendLoadResult(false, -1, errorInfo.errorMessage, item);
                // Recording false makes getBannerStatus report the unit as not loaded after a
                // failure.
                BannerManager.setBannerStatus(item.appUnit, false);
            }

            @Override
            public void onBannerClick(BannerView bannerAdView) {
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerAdView) {
            }
        });
        // Registered before loading, so showBanner can attach it while the load is pending.
        BannerManager.setBannerView(item.appUnit, view);
        // The listener is set before load, so no load callback can be missed.
        view.load();
    }

    @Override
    public void showAd(final BiddingItem item) {
        if (item.type == PushType.Banner) {
            showBanner(item);
            return;
        }
        // Null means not loaded, failed, or already shown.
        if (getCache(item.appUnit) == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        // A shown unit is no longer ready: a new load is needed before the next show.
        setCache(item.appUnit, null);
        UnityAds.show(getActivity(), item.appUnit, new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                Logger.i("unity ads show error: " + placementId + ", " + error + ", " + message);
                // A failed show sends only the play failure, with no display or close event.
                sendPlayResult(false, message, item);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                sendDisplayEvent(item);
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // A skipped rewarded ad earns nothing; a skipped interstitial still counts as played.
                if (state == UnityAds.UnityAdsShowCompletionState.SKIPPED && item.type == PushType.Video) {
                    sendPlayResult(false, "skip", item);
                } else {
                    sendPlayResult(true, "", item);
                }
                sendCloseEvent(item);
            }
        });
    }

    private void showBanner(final BiddingItem item) {
        resetBanner(ChannelType.unity);
        // Views are keyed by unit alone, so a view of another class registered under the same unit
        // would fail this cast.
        BannerView view = (BannerView) BannerManager.getBannerView(item.appUnit);
        // With no view yet, loadBanner registers one and starts its load, so the lookup below
        // finds it and the banner is attached before its load finishes.
        if (view == null) {
            loadBanner(item);
            view = (BannerView) BannerManager.getBannerView(item.appUnit);
        }
        // Attached only once: adding a view that already has a parent throws.
        if (view.getParent() == null) {
            BannerManager.addBannerView(view, item);
            view.forceLayout();
        }
        configBanner(item);
    }
}
