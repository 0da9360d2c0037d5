// Stand-in for Audience Network's InterstitialAd: load answers on the main looper (loaded unless the
// placement id is empty); show of a loaded ad reports displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError(AdError.INTERNAL_ERROR_CODE, "Invalid placement id"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    /** Returns false, with no callback, when no ad is loaded. */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        // Nothing is displayed and the callbacks follow at once, while Audience Network opens a
        // full-screen ad and reports dismissal when the user closes it.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }
}
