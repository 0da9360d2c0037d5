// Stand-in for the Facebook SDK's FacebookSdk: initialization only marks the SDK ready.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static volatile boolean initialized;

    public interface InitializeCallback {
        void onInitialized();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        // Only the flag is set, with none of the app id checks the Facebook SDK runs at
        // initialization.
        initialized = true;
    }

    public static void sdkInitialize(Context context, int callbackRequestCodeOffset, InitializeCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onInitialized();
        }
    }
}
