// Stand-in for Play Games Services v2's PlayGamesSdk: initialize only records that it ran.
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    public static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
