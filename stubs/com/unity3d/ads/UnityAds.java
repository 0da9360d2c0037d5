// Stand-in for the Unity Ads SDK: answers come on the main looper. An empty game id fails to
// initialize, an empty placement id fails to load; a show of a loaded placement reports start, then
// completion (COMPLETED unless a test sets showCompletion), and a placement not loaded fails to show.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    /**
     * Each error enum has one constant here, while the real SDK has more, such as INTERNAL_ERROR,
     * NO_FILL and NOT_INITIALIZED.
     */
    public enum UnityAdsInitializationError {INVALID_ARGUMENT}

    public enum UnityAdsLoadError {INVALID_ARGUMENT}

    public enum UnityAdsShowError {NOT_READY}

    public enum UnityAdsShowCompletionState {SKIPPED, COMPLETED}

    /** How the next shows end; only a test sets it. */
    public static volatile UnityAdsShowCompletionState showCompletion = UnityAdsShowCompletionState.COMPLETED;
    private static final Set<String> loaded = new HashSet<>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * testMode is ignored here, while the real SDK serves test ads when it is true.
     */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Invalid game id");
            } else {
                listener.onInitializationComplete();
            }
        });
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "Invalid placement id");
            } else {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        post(() -> {
            if (!loaded.remove(placementId)) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement not ready");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, showCompletion);
        });
    }
}
