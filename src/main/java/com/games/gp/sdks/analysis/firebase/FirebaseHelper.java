/*
 * Front for the package's analytics, Crashlytics and remote config classes: other packages tag the
 * user and read remote strings without touching Firebase types.
 */
package com.games.gp.sdks.analysis.firebase;

import android.text.TextUtils;

import com.games.gp.sdks.inf.IGameUser;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

/**
 * Public entry point of the Firebase module for the other packages.
 */
public class FirebaseHelper {

    /** Tags analytics and crash reports with the game user's id; nothing when there is no id yet. */
    public static void appendUID() {
        try {
            IGameUser user = GlobalHelper.getGameUser();
            // A missing game user counts the same as a user with no id.
            String uid = user == null ? null : user.getUserId();
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            FirebaseAnalystics.setUserId(uid);
            FirebaseCrashHelper.setUserId(uid);
        } catch (Exception e) {
            Logger.e("appendUID fail: " + e);
        }
    }

    /** The remote config string for the key, or the default while it is absent. */
    public static String getRemoteStringParam(String key, String def) {
        return FirebaseRemoteConfigManager.getString(key, def);
    }
}
