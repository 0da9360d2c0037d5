/*
 * On failure only, send asks whether a network is connected at that moment, splitting failures
 * into "fail" and "fail_no_net"; successes skip the check.
 */
package com.games.gp.sdks.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.utils.GlobalHelper;

/**
 * Reports registration and login results, telling a failure without a network apart.
 */
public class NetChecker {

    public static void SendRegResult(boolean isSuccess) {
        send("RegResult", isSuccess);
    }

    public static void SendLoginResult(boolean isSuccess) {
        send("LoginResult", isSuccess);
    }

    private static void send(String event, boolean isSuccess) {
        // E.g. a failed login while offline is reported as LoginResult "fail_no_net".
        FirebaseEventsHelper.SendEvent(event, isSuccess ? "success" : (isConnected() ? "fail" : "fail_no_net"));
    }

    private static boolean isConnected() {
        try {
            Activity a = GlobalHelper.getmCurrentActivity();
            // A missing activity throws here and counts as not connected, giving "fail_no_net".
            ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
