// Stand-in for Firebase Analytics' FirebaseAnalytics: events, the user id and the collection
// switch are written to the log (tag "FA") instead of being uploaded.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * The switch is only logged here, while the real SDK stores it so that it holds across app
     * restarts.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.i("FA", "Analytics collection enabled: " + enabled);
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                sb.append(sb.length() == 0 ? "" : ", ").append(key).append('=').append(params.get(key));
            }
        }
        Log.i("FA", "Logging event: name=" + name + ", params={" + sb + "}");
    }

    public void setUserId(String id) {
        Log.i("FA", "Setting user id: " + id);
    }
}
