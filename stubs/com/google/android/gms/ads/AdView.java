// Stand-in for Google Mobile Ads' banner AdView: a plain layout whose load reports to its AdListener
// on the main looper, loaded unless the unit id is empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Unlike the SDK, loadAd works without an ad size, ignores the request and never draws an ad; any
 * non-empty unit id loads.
 */
public class AdView extends FrameLayout {
    private String adUnitId = "";
    private AdListener adListener = new AdListener();
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(LoadAdError.emptyUnit());
            } else {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        });
    }
}
