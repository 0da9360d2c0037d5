/*
 * All reports go through send, whose true or false result decides whether the one-shot install and
 * deep-link reports mark themselves done. Their persisted flags are set only on true, so a blocked
 * or failed report is tried again on a later call.
 */
package com.games.gp.sdks.applog;

import android.net.Uri;

import com.games.gp.sdks.analysis.firebase.FirebaseAnalystics;
import com.games.gp.sdks.utils.DataCenter;

/**
 * The SDK's own events, reported as analytics events while the sys_events_send preference is on
 * (anything but 0; on when unset) and the event's switch is open.
 */
public class AppLog {
    /**
     * Holds 1 after a successful install report; any other value, including unset, lets the report
     * run again.
     */
    private static final String INSTALL_TRACKED = "__sdk_install_tracked__";

    /** Reports the install once, with the days since the first start. */
    public static void installTracking() {
        if (DataCenter.GetIntFromSp(INSTALL_TRACKED, 0) == 1) {
            return;
        }
        if (send("_install", String.valueOf(DataCenter.getInstallDays()))) {
            DataCenter.SetIntToSp(INSTALL_TRACKED, 1);
        }
    }

    /**
     * Unlike the install and deep-link reports, this sets no flag, so the event goes out on every
     * call that passes send.
     */
    public static void reportSDKEvents(String event, String value) {
        send(event, value);
    }

    /** Reports the deep link the game was opened with, once. */
    public static void onGotDeepLinkUri(Uri uri) {
        if (uri == null || DataCenter.isAlreadySendDeepLink()) {
            return;
        }
        if (send("_deepLink", uri.toString())) {
            DataCenter.setAlreadySendDeepLink();
        }
    }

    private static boolean send(String event, String value) {
        if (DataCenter.GetIntFromSp("sys_events_send", 1) == 0 || !GameEventsSwichManager.isEventOpen(event)) {
            return false;
        }
        return FirebaseAnalystics.logEvent(event, value);
    }
}
