// Stand-in for Audience Network's RewardedVideoAd: load answers on the main looper (loaded unless the
// placement id is empty); show of a loaded ad reports the impression, then completed, then closed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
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
        // Nothing plays and completion is always reported at once, while Audience Network reports
        // it only after the video finishes.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
        return true;
    }
}
