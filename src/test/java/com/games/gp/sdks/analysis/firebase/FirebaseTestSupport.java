/*
 * Helpers that the Firebase and applog tests combine: unityStart makes a resumed activity and runs
 * GameInitHelper.doInit, then startModules sets remote values, runs ModuleManager.InitModules and
 * waits through idleUntil for the fetch's log line. logs and unityMessages read back what the code
 * under test produced. remoteValues feeds FirebaseRemoteConfig through setDefaultsAsync, and tests
 * call unityStart before startModules.
 */
package com.games.gp.sdks.analysis.firebase;

import android.app.Activity;

import com.games.gp.sdks.GameInitHelper;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.ModuleManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared by the Firebase and applog tests. */
public class FirebaseTestSupport {

    /** Unity's part: a resumed activity handed to GameInitHelper.doInit; Unity's messages cleared. */
    public static Activity unityStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        synchronized (UnityPlayer.messages) {
            // Cleared before doInit rather than after, so messages sent during init, such as the
            // token, stay visible to the test.
            UnityPlayer.messages.clear();
        }
        GameInitHelper.doInit(activity);
        return activity;
    }

    /** Starts the modules with these remote values (key, value, ...; loadTypeV2 among them) and waits for the fetch. */
    public static void startModules(Activity activity, Object... keyValues) {
        // Reset to -1 so a value read later must have been written by this fetch.
        DataCenter.SetIntToSp("loadTypeV2", -1);
        // Example: ("loadTypeV2", 3) waits for "loadTypeV2 => 3"; without that key it waits for
        // "loadTypeV2 => null" and fails after the timeout.
        String want = "loadTypeV2 => " + remoteValues(keyValues).get("loadTypeV2");
        ModuleManager.InitModules(activity);
        // The fetch listener runs in the background and logs the values last.
        if (!idleUntil(() -> logs("Unity").contains(want))) {
            throw new AssertionError("remote config not fetched");
        }
    }

    /** Gives the remote config stand-in these values (key, value, ...), replacing the old ones. */
    public static Map<String, Object> remoteValues(Object... keyValues) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Each call replaces all earlier values; an odd-length list throws before this line.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
        return values;
    }

    /** Idles the main looper until the condition holds (true) or 5 s pass (false). */
    public static boolean idleUntil(BooleanSupplier condition) {
        // Robolectric's clocks stand still while the looper is paused: count sleeps instead.
        for (int i = 0; i < 500; i++) {
            // Runs the tasks due now without moving the clock; 500 rounds with 10 ms sleeps give
            // roughly 5 s.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** The messages logged so far under the tag. */
    public static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /** An event line as the Analytics stand-in logs it. */
    public static String event(String name, String value) {
        // Example: event("lvl", "3") gives "Logging event: name=lvl, params={value=3}".
        return "Logging event: name=" + name + ", params={value=" + value + "}";
    }

    public static List<String> unityMessages() {
        synchronized (UnityPlayer.messages) {
            // Copied under the lock so callers can iterate without holding it.
            return new ArrayList<>(UnityPlayer.messages);
        }
    }
}
