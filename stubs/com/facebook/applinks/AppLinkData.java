// Stand-in for the Facebook SDK's AppLinkData: a deferred app link fetch answers empty (null) on the main looper;
// {@link #fetches} counts the fetches for tests.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
    public static volatile int fetches = 0;

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        fetches++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // There is never a deferred link here, while the Facebook SDK asks its servers and
                // may return one.
                handler.onDeferredAppLinkDataFetched(null);
            }
        });
    }

    public Uri getTargetUri() {
        return null;
    }
}
