/*
 * Writes SDK messages to the Android log under one shared tag. String.valueOf turns a null message
 * into the text "null", so the log call always gets a string.
 */
package com.games.gp.sdks.utils;

import android.util.Log;

/**
 * SDK log, tag "Unity" like the rest of the project.
 */
public class Logger {
    private static final String TAG = "Unity";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable t) {
        Log.e(TAG, "exception", t);
    }
}
