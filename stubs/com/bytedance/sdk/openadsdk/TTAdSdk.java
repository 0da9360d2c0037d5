// Stand-in for Pangle's TTAdSdk: init keeps the config; its ad manager loads on the main looper
// (loaded unless the code id is empty), and a shown video reports shown, completed, the reward
// (reward videos), then closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    /** Error code this stand-in reports for a request with an empty code id. */
    public static final int ERROR_EMPTY_CODE_ID = 40006;

    private static TTAdConfig config;
    private static final TTAdManager manager = context -> new Native();

    /**
     * The context is ignored and nothing contacts Pangle's servers, so every load succeeds unless
     * its code id is empty.
     */
    public static TTAdManager init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return manager;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static class Native implements TTAdNative {
        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
            post(() -> {
                if (adSlot.codeId == null || adSlot.codeId.isEmpty()) {
                    listener.onError(ERROR_EMPTY_CODE_ID, "code id is empty");
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd() {
                    private FullScreenVideoAdInteractionListener l;

                    @Override
                    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
                        l = listener;
                    }

                    @Override
                    public void showFullScreenVideoAd(Activity activity) {
                        // Nothing is displayed and the activity is ignored, and the callbacks run
                        // at once with no skip possible, while Pangle plays the video and reports
                        // user actions as they happen.
                        post(() -> {
                            l.onAdShow();
                            l.onVideoComplete();
                            l.onAdClose();
                        });
                    }
                });
                listener.onFullScreenVideoCached();
            });
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
            post(() -> {
                if (adSlot.codeId == null || adSlot.codeId.isEmpty()) {
                    listener.onError(ERROR_EMPTY_CODE_ID, "code id is empty");
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd() {
                    private RewardAdInteractionListener l;

                    @Override
                    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
                        l = listener;
                    }

                    @Override
                    public void showRewardVideoAd(Activity activity) {
                        post(() -> {
                            l.onAdShow();
                            l.onVideoComplete();
                            // The reward is always verified with the slot's amount and name, while
                            // Pangle verifies it only after the video is watched.
                            l.onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName);
                            l.onAdClose();
                        });
                    }
                });
                listener.onRewardVideoCached();
            });
        }
    }
}
