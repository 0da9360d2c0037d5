/*
 * Keeps the FirebaseAnalytics instance created by Init and sends events and the user id through
 * it. Until Init runs, logEvent returns false and setUserId does nothing.
 */
package com.games.gp.sdks.analysis.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase Analytics, started by FirebaseModule. Events logged before it starts are dropped.
 */
public class FirebaseAnalystics {
    /**
     * volatile, so an Init on one thread is seen by callers on other threads.
     */
    private static volatile FirebaseAnalytics mAnalytics;

    static void Init(Context c) {
        mAnalytics = FirebaseAnalytics.getInstance(c);
        mAnalytics.setAnalyticsCollectionEnabled(true);
    }

    /** Logs one event with its string parameter "value"; false when analytics has not started. */
    public static boolean logEvent(String name, String value) {
        // Read once into a local, so the null check and the call use the same instance.
        FirebaseAnalytics analytics = mAnalytics;
        if (analytics == null) {
            return false;
        }
        Bundle params = new Bundle();
        // Every event carries its value under the single parameter key "value".
        params.putString("value", value);
        analytics.logEvent(name, params);
        return true;
    }

    static void setUserId(String uid) {
        FirebaseAnalytics analytics = mAnalytics;
        if (analytics != null) {
            analytics.setUserId(uid);
        }
    }
}
