/*
 * Looks up a string resource by its name in the app's own package and returns "" when no such
 * resource exists.
 */
package com.games.gp.sdks.utils;

import android.content.Context;

/**
 * Resources looked up by name.
 */
public class Res {
    public static String getString(Context c, String name) {
        return Utils.getString(c, name, "");
    }
}
