/*
 * Turns on Crashlytics collection and tags crash reports with the user id, both through
 * FirebaseCrashlytics.getInstance().
 */
package com.games.gp.sdks.analysis.firebase;

import com.games.gp.sdks.utils.Logger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Crashlytics, started by FirebaseModule after the default Firebase app.
 */
class FirebaseCrashHelper {

    static void Init() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    static void setUserId(String uid) {
        try {
            FirebaseCrashlytics.getInstance().setUserId(uid);
        } catch (IllegalStateException e) {
            Logger.e("Crashlytics not started: " + e.getMessage());
        }
    }
}
