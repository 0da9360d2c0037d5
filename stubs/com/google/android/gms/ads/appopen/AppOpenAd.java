// Stand-in for Google Mobile Ads' AppOpenAd: load answers on the main looper (loaded unless the unit
// id is empty); show puts the ad up for the user.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Here the orientation is ignored and show only prints a line; unlike the SDK, nothing appears on
 * screen and no full-screen event is reported.
 */
public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(LoadAdError.emptyUnit());
            } else {
                loadCallback.onAdLoaded(new AppOpenAd());
            }
        });
    }

    public void show(Activity activity) {
        System.out.println("AppOpenAd shown");
    }

    public static abstract class AppOpenAdLoadCallback {
        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }

        public void onAdLoaded(AppOpenAd appOpenAd) {
        }
    }
}
