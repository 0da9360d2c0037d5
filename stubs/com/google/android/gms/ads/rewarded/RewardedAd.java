// Stand-in for Google Mobile Ads' RewardedAd: load answers on the main looper (loaded unless the unit
// id is empty); show reports shown, then the reward, then dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Unlike the SDK, show waits for no viewing: shown, impression, the reward (amount 1) and
 * dismissed all come in one main-looper task, and the activity is ignored.
 */
public class RewardedAd {
    /** Test switch: false makes the user close each shown ad before earning the reward. */
    public static boolean userEarnsReward = true;

    private FullScreenContentCallback callback = new FullScreenContentCallback();

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(LoadAdError.emptyUnit());
            } else {
                loadCallback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            if (userEarnsReward) {
                rewardListener.onUserEarnedReward(() -> 1);
            }
            callback.onAdDismissedFullScreenContent();
        });
    }
}
