/*
 * Bridges the Facebook Audience Network banner, interstitial and rewarded video formats into the
 * BaseBid bidding flow through one shared instance. loadAd and showAd both route on item.type, so
 * a unit must be loaded before it is shown. Banners are registered with BannerManager under their
 * appUnit. Interstitial and rewarded objects go into the BaseBid cache under the same key and are
 * read back at show time. SDK listener callbacks become sendLoadResult, sendDisplayEvent,
 * sendPlayResult and sendCloseEvent reports for the item that created the ad.
 */
package com.games.gp.sdks.ads.newad;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.Logger;
import com.unity3d.player.UnityPlayer;

public class FacebookController extends BaseBid {
    private static FacebookController _instance = new FacebookController();

    public static FacebookController getInstance()
    {
        return _instance;
    }

    /**
     * Does no SDK setup and reports initialization success at once; appId, appKey and ext are
     * ignored.
     */
    public void doInitSDK(String appId, String appKey, String ext) {
        sendInitResult(true);
    }

    @Override
    public void loadAd(final BiddingItem item) {
        // A type outside these three cases does nothing and sends no load result; these are the
        // same three types hasType accepts.
        switch (item.type)
        {
            case Banner:
                loadBanner(item);
                break;

            case AD:
                loadScreen(item);
                break;

                case Video:
                    loadVideo(item);
                break;
        }
    }

    private void loadBanner(final BiddingItem item)
    {
        // Always requests the fixed height-50 banner size, whatever else the item carries.
        AdSize size = AdSize.BANNER_HEIGHT_50;
        final AdView view = new AdView(getActivity(),item.appUnit, size);
        view.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.i("fb banner load error ,error code is " + adError.getErrorCode()+";error message is "+adError.getErrorMessage());
                sendLoadResult(false,adError.getErrorCode(),adError.getErrorMessage(),item);
                // Marks the unit as not loaded in BannerManager; the view registered below stays
                // registered under this appUnit.
                BannerManager.setBannerStatus(item.appUnit,false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Success is reported with code 1 and an empty message, the same convention the
                // interstitial and video paths use.
                sendLoadResult(true,1,"",item);
                view.forceLayout();
                BannerManager.setBannerStatus(item.appUnit,true);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Registering the view before loadAd lets showBanner find it at once, even while the load
        // is still in flight.
        BannerManager.setBannerView(item.appUnit,view);
        view.loadAd();
    }

    private void loadScreen(final BiddingItem item)
    {
        Logger.i("FacebookAds loadScreen: " + item.appUnit);
        InterstitialAd adView = new InterstitialAd(getActivity(), item.appUnit);
        adView.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                sendDisplayEvent(item);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal counts as a completed play, and success is sent before the close event
                // so listeners see the result first.
                sendPlayResult(true, "", item);
                sendCloseEvent(item);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.i("FacebookAds loadScreen onError: " + item.appUnit + ", " + adError.getErrorMessage());
                sendLoadResult(false, adError.getErrorCode(), adError.getErrorMessage(), item);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Caches the ad under its appUnit before loading, replacing any earlier entry for that
        // unit; showScreen later casts this entry back to InterstitialAd.
        setCache(item.appUnit, adView);
        adView.loadAd();
    }

    private void loadVideo(final BiddingItem item) {
        Logger.i("FacebookAds loadVideo: " + item.appUnit);
        // Uses UnityPlayer.currentActivity directly, while the banner and interstitial paths use
        // getActivity().
        RewardedVideoAd adView = new RewardedVideoAd(UnityPlayer.currentActivity, item.appUnit);
        adView.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.i("FacebookAds loadVideo onError: " + item.appUnit + ", " + adError.getErrorMessage());
                sendLoadResult(false, adError.getErrorCode(), adError.getErrorMessage(), item);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoCompleted() {
                // The play result is tied to completion and the close event to
                // onRewardedVideoClosed, so a video closed before completing sends only a close
                // event.
                sendPlayResult(true, "", item);
            }

            @Override
            public void onRewardedVideoClosed() {
                sendCloseEvent(item);
            }
        });

        setCache(item.appUnit, adView);
        adView.loadAd();
    }

    public void showAd(BiddingItem item) {
        switch (item.type)
        {
            case Banner:
                showBanner(item);
                break;

            case AD:
                showScreen(item);
                break;

            case Video:
                showVideo(item);
                break;
        }
    }

    private void showBanner(final BiddingItem item)
    {
        Logger.i(" 广告请求播放Facebook Banner["+ item.appUnit+"] " + item.bottom);
        resetBanner(ChannelType.facebook);
        AdView view = (AdView) BannerManager.getBannerView(item.appUnit);
        // With no registered view, loadBanner creates and registers one synchronously, so the
        // second lookup returns it; the ad content still arrives later through onAdLoaded.
        if(view==null)
        {
            loadBanner(item);
            view = (AdView) BannerManager.getBannerView(item.appUnit);
        }

        // Attaches the view only when it has no parent, so repeated show calls do not add it
        // twice.
        if (view.getParent() == null) {
            BannerManager.addBannerView(view, item);
            view.forceLayout();
        }

        // Runs on every show, including when the view was already attached.
        configBanner(item);
    }

    private void showScreen(final BiddingItem item) {
        InterstitialAd adView = (InterstitialAd) getCache(item.appUnit);
        // No cached ad for this appUnit is reported as a failed play with reason "cache error".
        if (adView == null)
        {
            sendPlayResult(false, "cache error", item);
            return;
        }

        // No readiness check is made here; the display event comes later from
        // onInterstitialDisplayed.
        adView.show();
    }

    private void showVideo(final BiddingItem item) {
        RewardedVideoAd adView = (RewardedVideoAd) getCache(item.appUnit);
        if (adView == null)
        {
            sendPlayResult(false, "cache error", item);
            return;
        }

        // Unlike the interstitial path, the display event is sent here, before show(), rather than
        // from an SDK callback.
        sendDisplayEvent(item);
        adView.show();
    }

    @Override
    public boolean hasType(PushType type) {
        switch (type)
        {
            case AD:
            case Video:
            case Banner:
                return true;

            default:
                return false;
        }
    }
}
