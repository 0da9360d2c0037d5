// Stand-in for MBridge's MBInterstitialVideoHandler: load answers on the main looper (ready unless
// the unit id is empty); show of a ready video reports shown, completed, then closed (or shown, then
// closed early when a test sets completeView false).
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBInterstitialVideoHandler {
    /** Test switch: false makes the user close each shown video before it completes. */
    public static boolean completeView = true;

    private final MBridgeIds ids;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ids.getUnitId() == null || ids.getUnitId().isEmpty()) {
                listener.onVideoLoadFail(ids, "unit id is empty");
            } else {
                ready = true;
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            }
        });
    }

    public void show() {
        if (!ready) {
            listener.onShowFail(ids, "video is not ready");
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow(ids);
            if (completeView) {
                listener.onVideoComplete(ids);
            }
            listener.onAdClose(ids, new RewardInfo(completeView));
        });
    }
}
