/*
 * App helpers built around the current activity that GlobalHelper holds: meta-data reads behind
 * the app id, channel and sandbox flag, resource lookups by name, package checks, a confirm dialog
 * posted to the main thread, and Unity notices sent to SDKLinkUI. Two values are cached in
 * volatile fields. The first is the push token, which setFireToken sets and sendUnityFireToken
 * falls back to. The second is the install-referrer fields, which are kept after the first
 * successful fetch and merged into request parameters. Almost every method catches its own
 * exceptions and returns a neutral 0, "" or false instead.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.talnelio.get.DeviceInfoUtils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * App, manifest and resource helpers.
 */
public class Utils {
    /** The Unity object that receives SDK-level messages. */
    private static final String UNITY_OBJECT = "SDKLinkUI";

    /**
     * Never null: it starts as "" and setFireToken maps null to "".
     */
    private static volatile String mFireToken = "";
    /** The install-referrer fields, fetched once. */
    private static volatile JSONObject mInstallReferParams = null;

    public static void setFireToken(String token) {
        mFireToken = token == null ? "" : token;
    }

    public static void sendUnityFireToken(String token) {
        // A non-null argument, even "", is sent as it is. Null sends the token last stored by
        // setFireToken, or "" if none was stored.
        UnityHelper.UnitySendMessage(UNITY_OBJECT, "onFireToken", token == null ? mFireToken : token);
    }

    public static int getVersionCode(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Opens the current package's page in the Play Store. */
    public static void jumpToGPAppDetailPage() {
        Activity a = GlobalHelper.getmCurrentActivity();
        // Without a current activity there is nothing to start the intent from, so the call does
        // nothing.
        if (a == null) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.getPackageName()));
            // If no app handles the market scheme, startActivity throws and the failure is only
            // logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            a.startActivity(intent);
        } catch (Exception e) {
            Logger.e("jumpToGPAppDetailPage fail: " + e);
        }
    }

    public static int getId(Context c, String name, String defType) {
        try {
            // getIdentifier returns 0 when no resource has that name and type; getString below
            // treats 0 as missing.
            return c.getResources().getIdentifier(name, defType, c.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Adds the install-referrer fields to params. With fetch true they are read once (waiting up
     * to 3 s, so not on the main thread) and kept; with false only kept fields are added.
     */
    public static void fillInstallReferParams(JSONObject params, boolean fetch) {
        try {
            // A fetch happens only while nothing is kept. A null result from installReferrer
            // leaves the field null, so a later call with fetch true tries again.
            if (mInstallReferParams == null && fetch) {
                Activity a = GlobalHelper.getmCurrentActivity();
                if (a != null) mInstallReferParams = DeviceInfoUtils.installReferrer(a.getApplicationContext());
            }
            // The volatile field is read once into a local, so the null check and the copy loop
            // see the same object.
            JSONObject kept = mInstallReferParams;
            if (kept == null || params == null) return;
            Iterator<String> keys = kept.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                // A key already in params is overwritten by the referrer value of the same name:
                // params {"a":1} with kept {"a":2} ends as {"a":2}.
                params.put(k, kept.opt(k));
            }
        } catch (Exception e) {
            Logger.e("fillInstallReferParams fail: " + e);
        }
    }

    /** The install-referrer fields kept so far, or null. */
    static JSONObject getInstallReferParams() {
        return mInstallReferParams;
    }

    /** The application's manifest meta-data value as a String, "" when absent. */
    public static String getMetaData(Context c, String key) {
        try {
            if (c == null) return "";
            ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Bundle.get returns the value in its stored type. For example, integer meta-data 123
            // comes back as an Integer and becomes the text "123".
            Object v = meta == null ? null : meta.get(key);
            return v == null ? "" : String.valueOf(v);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isInstall(Context c, String pkg) {
        try {
            c.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The game id, meta-data gp_app_id; 0 when absent. */
    public static int getAppId(Context c) {
        try {
            // Numeric meta-data arrives here as its decimal text, so 123 parses. An absent value
            // gives "", and that or any non-numeric text throws NumberFormatException and yields
            // 0.
            return Integer.parseInt(getMetaData(c, "gp_app_id").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Sandbox mode: the manifest meta-data gp_sandbox is true. */
    public static boolean isSanBox() {
        // With no current activity, getMetaData gets null and returns "", so sandbox mode is off.
        // Boolean meta-data true reads back as "true" and also counts.
        return "true".equalsIgnoreCase(getMetaData(GlobalHelper.getmCurrentActivity(), "gp_sandbox").trim());
    }

    /**
     * A modal dialog, shown on the main thread. ok answers true, cancel (shown only when its text
     * is not empty) answers false.
     */
    public static void showConfirmDialog(final Context c, final String title, final String msg, final String okText,
                                         final String cancelText, final Action<Boolean> cb) {
        // The dialog is posted through GlobalHelper, so callers need not be on the main thread. cb
        // runs later on the main thread, when a button is pressed.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The dialog cannot be cancelled, so neither the back button nor an outside
                    // touch can close it without an answer reaching cb.
                    AlertDialog.Builder b = new AlertDialog.Builder(c).setTitle(title).setMessage(msg).setCancelable(false)
                            .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (cb != null) cb.onResult(true);
                                }
                            });
                    // With an empty cancel text there is only the OK button, so cb can only ever
                    // receive true.
                    if (!TextUtils.isEmpty(cancelText)) {
                        b.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (cb != null) cb.onResult(false);
                            }
                        });
                    }
                    b.show();
                } catch (Exception e) {
                    Logger.e("showConfirmDialog fail: " + e);
                }
            }
        });
    }

    /** The distribution channel, meta-data gp_channel_id; "" when absent. */
    public static String getChannelId(Context c) {
        return getMetaData(c, "gp_channel_id");
    }

    /** The string resource with that name, or def when there is none. */
    public static String getString(Context c, String resName, String def) {
        int id = getId(c, resName, "string");
        // Found resource ids are positive, so a 0 from getId, meaning missing or failed, returns
        // def.
        return id > 0 ? c.getString(id) : def;
    }
}
