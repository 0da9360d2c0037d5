/*
 * Small device queries: the orientation flag kept in GlobalHelper, whether the active connection
 * is a 2G mobile network, and the Android id from DeviceInfoUtils, with null turned into "".
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.talnelio.get.DeviceInfoUtils;

/**
 * Device getters.
 */
public class Sysgetter {
    /**
     * Returns the flag GlobalHelper holds; it does not query the current configuration.
     */
    public static boolean isLandScape() {
        return GlobalHelper.ishorizontal;
    }

    /** True when the active network is a 2G mobile network. */
    public static boolean is2GNet(Context c) {
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network, or a Wi-Fi or other non-mobile connection, counts as not 2G. The
            // subtype is only checked for mobile connections.
            if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) return false;
            // Only these older subtypes count as 2G. 3G, LTE and unknown subtypes all fall to the
            // default and return false.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            // Any failure, such as lacking the permission to read the network state, is reported
            // as not 2G.
            return false;
        }
    }

    public static String getAndroidId(Context c) {
        String id = DeviceInfoUtils.getPublicAndroidID(c);
        return id == null ? "" : id;
    }
}
