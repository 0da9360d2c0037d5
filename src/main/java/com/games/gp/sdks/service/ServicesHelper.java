/*
 * Gates the Play Games calls behind a flag, so they run only after initServics finds a games
 * application id in the app's metadata. Until then each call answers at once, with false for the
 * sign-in check and an empty string for the player id and login.
 */
package com.games.gp.sdks.service;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

public class ServicesHelper {

    /**
     * Starts true, so every call made before a successful initServics returns the empty result
     * without reaching GPServices.
     */
    private static boolean isDisbleModule = true;

    public static void checkSignIn(Action<Boolean> callback) {
        if (isDisbleModule) {
            callback.onResult(false);
        } else {
            com.games.gp.sdks.services.GPServices.checkSignIn(callback);
        }
    }

    public static void getPlayerId(Action<String> callback) {
        if (isDisbleModule) {
            callback.onResult("");
        } else {
            com.games.gp.sdks.services.GPServices.getPlayerId(callback);
        }

    }

    public static void initServics() {
        try {
            String result = Utils.getMetaData(GlobalHelper.getmCurrentActivity(),"com.google.android.gms.games.APP_ID");
            if (TextUtils.isEmpty(result)){
                Logger.i("无配置serverid值"+result);
                return;
            }
            // Cleared before initialising, so a throw from GPServices.initServics lands in the
            // catch below, which sets the flag back to true.
            isDisbleModule = false;
            com.games.gp.sdks.services.GPServices.initServics();
        } catch (Exception e) {
            Logger.i("无配置serverid值 error");
            isDisbleModule = true;
        }
    }

    public static void loginGames(Action<String> callback) {
        if (isDisbleModule) {
            callback.onResult("");
        } else {
            com.games.gp.sdks.services.GPServices.loginGames(callback);
        }
    }
}
