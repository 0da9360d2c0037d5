// Stand-in for MBridge's MBInterstitialHandler: preload answers on the main looper (loaded unless
// the "unit_id" property is empty); show of a loaded ad reports shown, then closed.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeConstans;

import java.util.Map;

public class MBInterstitialHandler {
    private final MBridgeIds ids;
    private InterstitialListener listener;
    private boolean loaded;

    public MBInterstitialHandler(Context context, Map<String, Object> properties) {
        ids = new MBridgeIds(String.valueOf(properties.get(MBridgeConstans.PLACEMENT_ID)),
                properties.get("unit_id") == null ? "" : String.valueOf(properties.get("unit_id")));
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ids.getUnitId().isEmpty()) {
                listener.onInterstitialLoadFail(ids, "unit id is empty");
            } else {
                loaded = true;
                listener.onInterstitialLoadSuccess(ids);
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onInterstitialShowFail(ids, "ad is not ready");
            return;
        }
        loaded = false;
        // Closes right after showing; the real handler reports onInterstitialClosed only when the
        // user dismisses the ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onInterstitialShowSuccess(ids);
            listener.onInterstitialClosed(ids);
        });
    }
}
