// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: it holds the values set through
// setDefaultsAsync (how a test gives it values); fetch and activate always succeed. As in the real
// SDK, activation is asynchronous (here it completes on the main looper) and kept for the install:
// until the first activate() task completes, an install reads no values. The getters convert
// values as the real SDK does ("" / 0 / false for a missing or unconvertible value).
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final List<String> TRUE_VALUES = Arrays.asList("1", "true", "t", "yes", "y", "on");
    private final Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        FirebaseApp.getInstance();
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are ignored here, while the real SDK applies their fetch interval and fetch
        // timeout.
        return Tasks.forResult(null);
    }

    /** Replaces every value with those of the map. */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        for (Map.Entry<String, Object> e : defaults.entrySet()) {
            values.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        final TaskCompletionSource<Boolean> done = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    activated().createNewFile();
                    // This always answers true, while the real activate() answers false when no
                    // newly fetched config was waiting to be activated.
                    done.setResult(true);
                } catch (Exception e) {
                    done.setException(e);
                }
            }
        });
        return done.getTask();
    }

    private static File activated() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "frc_activated");
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        if (!activated().exists()) {
            return all;
        }
        for (final Map.Entry<String, String> e : values.entrySet()) {
            all.put(e.getKey(), new FirebaseRemoteConfigValue() {
                @Override
                public String asString() {
                    return e.getValue();
                }
            });
        }
        return all;
    }

    public synchronized String getString(String key) {
        // Values from setDefaultsAsync stay hidden here until activation, while the real SDK
        // returns defaults at once, before any fetch or activate.
        String v = activated().exists() ? values.get(key) : null;
        return v == null ? "" : v;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    public boolean getBoolean(String key) {
        return TRUE_VALUES.contains(getString(key).trim().toLowerCase());
    }
}
