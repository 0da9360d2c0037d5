// Stand-in for MBridge's MBridgeSDK: init answers on the main looper, succeeding unless the app id
// or app key is empty; privacy settings are kept.
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private int consentStatus;
    private boolean doNotTrack;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId == null ? "" : appId);
        map.put("appKey", appKey == null ? "" : appKey);
        return map;
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.get("appId").isEmpty() || config.get("appKey").isEmpty()) {
                listener.onInitFail("appId or appKey is empty");
            } else {
                listener.onInitSuccess();
            }
        });
    }

    public void setDoNotTrackStatus(boolean status) {
        doNotTrack = status;
    }

    /**
     * Empty here, so the setting is dropped; the real SDK stores it to decide which user data it
     * may collect.
     */
    public void setUserPrivateInfoType(Context context, String key, int status) {
    }
}
