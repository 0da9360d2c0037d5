/*
 * Each accessor gets its preferences through sp, which uses the current activity when given no
 * context; with neither, reads give the default and writes do nothing.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own String and int values, kept in one SharedPreferences file.
 */
public class GPSharePreSaver {
    private static final String FILE = "gp_sdk_share_pre";

    private static SharedPreferences sp(Context c) {
        if (c == null) c = GlobalHelper.getmCurrentActivity();
        // All values share this one private file, so keys such as "account_id" and "<guid>_logoff"
        // must not collide.
        return c == null ? null : c.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String get(Context c, String key, String def) {
        try {
            SharedPreferences sp = sp(c);
            // getString on a key stored as an int throws ClassCastException, caught here to give
            // def.
            return sp == null ? def : sp.getString(key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static int get(Context c, String key, int def) {
        try {
            SharedPreferences sp = sp(c);
            return sp == null ? def : sp.getInt(key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static void set(Context c, String key, String value) {
        SharedPreferences sp = sp(c);
        // apply writes to disk asynchronously; later reads see the value at once, but disk
        // failures are not reported.
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    public static void set(Context c, String key, int value) {
        SharedPreferences sp = sp(c);
        if (sp != null) sp.edit().putInt(key, value).apply();
    }

    public static void del(Context c, String key) {
        SharedPreferences sp = sp(c);
        if (sp != null) sp.edit().remove(key).apply();
    }
}
