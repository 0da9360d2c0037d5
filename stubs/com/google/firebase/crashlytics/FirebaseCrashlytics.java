// Stand-in for Firebase Crashlytics' FirebaseCrashlytics: the collection switch and the user id
// are written to the log (tag "FirebaseCrashlytics"); nothing is uploaded.
package com.google.firebase.crashlytics;

import android.util.Log;

import com.google.firebase.FirebaseApp;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        FirebaseApp.getInstance();
        return INSTANCE;
    }

    /**
     * This is only logged, while the real SDK keeps the choice across app launches.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Log.i("FirebaseCrashlytics", "Crashlytics collection enabled: " + enabled);
    }

    public void setUserId(String id) {
        Log.i("FirebaseCrashlytics", "Setting user id: " + id);
    }
}
