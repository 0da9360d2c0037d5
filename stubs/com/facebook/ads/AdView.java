// Stand-in for Audience Network's banner AdView: a plain layout whose load reports to its AdListener
// on the main looper, loaded unless the placement id is empty.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError(AdError.INTERNAL_ERROR_CODE, "Invalid placement id"));
            } else {
                listener.onAdLoaded(this);
                // The impression is logged as soon as the ad loads, while Audience Network logs it
                // once the banner is visible on screen.
                listener.onLoggingImpression(this);
            }
        });
    }
}
