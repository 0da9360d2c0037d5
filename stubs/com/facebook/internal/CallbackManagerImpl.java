// Stand-in for the Facebook SDK's CallbackManagerImpl: callbacks kept by request code (login is 64206, as in the SDK).
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the SDK, a request code with no registered callback returns false here, with no static
 * callback run in its place.
 */
public class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public synchronized void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
