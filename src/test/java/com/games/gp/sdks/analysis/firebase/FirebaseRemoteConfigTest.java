/*
 * Checks the startup path from GameInitHelper.doInit through ModuleManager.InitModules to the
 * remote config fetch, and what FirebaseRemoteConfigManager serves afterwards. Remote values go in
 * through FirebaseTestSupport.startModules, which also waits for the fetch to log loadTypeV2, so
 * each test reads settled values. Effects are observed through ShadowLog tags, Unity messages,
 * DataCenter preferences and GPHttp. One test starts a local server.GameServer and points the
 * gp.server property at it before init.
 */
package com.games.gp.sdks.analysis.firebase;

import static com.games.gp.sdks.analysis.firebase.FirebaseTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FirebaseRemoteConfigTest {

    @Test
    public void moduleManagerStartsFirebaseAndSendsTheTokenToUnity() {
        Activity activity = unityStart();
        startModules(activity, "loadTypeV2", 3);

        // Log lines under these tags show that the app, Analytics and Crashlytics were started
        // with collection on.
        assertFalse(logs("FirebaseApp").isEmpty());
        assertTrue(logs("FA").contains("Analytics collection enabled: true"));
        assertTrue(logs("FirebaseCrashlytics").contains("Crashlytics collection enabled: true"));
        AtomicReference<String> token = new AtomicReference<>();
        // The token arrives through a callback that may run later, so idleUntil pumps the looper
        // until it is set.
        FirebaseRemoteConfigManager.getToken(token::set);
        assertTrue(idleUntil(() -> token.get() != null));
        assertFalse(token.get().isEmpty());
        assertTrue(unityMessages().contains("SDKLinkUI\tonFireToken\t" + token.get()));
    }

    @Test
    public void fetchStoresSettingsStartsTheHeartAndServesValues() throws Exception {
        // Port 0 lets the server pick a free port, and the returned port builds the gp.server
        // address.
        int port = server.GameServer.start(0);
        System.setProperty("gp.server", "http://127.0.0.1:" + port);
        Activity activity = unityStart();
        // Set to 1 first, so reading 0 afterwards proves the fetch wrote the remote sys_events
        // value into this preference.
        DataCenter.SetIntToSp("sys_events_send", 1);
        startModules(activity, "loadTypeV2", 4, "sys_events", 0, "heartRate", 30,
                "getConf", "{\"from\":\"remote\"}", "ratio", 0.5, "on", "true");

        assertEquals(0, DataCenter.GetIntFromSp("sys_events_send", -1));
        DataCenter.SetIntToSp("sys_events_send", 1);
        // The remote heartRate of 30 is expected to start HeartManager with that period.
        assertTrue(logs("HeartManager").contains("heart every 30 s"));
        // GPHttp was told the config is there: a keyed post is answered from it, not the server.
        assertEquals("{\"from\":\"remote\"}",
                GPHttp.postString("https://game-api.example/v1/getConf", "data", new JSONObject()));

        // The typed getters find their keys, so the defaults passed here are never returned.
        assertEquals("{\"from\":\"remote\"}", FirebaseRemoteConfigManager.getString("getConf", "d"));
        assertEquals(30, FirebaseRemoteConfigManager.getLong("heartRate", 1));
        assertEquals(0.5, FirebaseRemoteConfigManager.getDouble("ratio", 1), 0);
        assertTrue(FirebaseRemoteConfigManager.getBoolean("on", false));
        assertTrue(FirebaseRemoteConfigManager.isHasKey("ratio"));
        assertFalse(FirebaseRemoteConfigManager.isHasKey("absent"));
        // getLoadType returns the live remote value 4, not the preference.
        assertEquals(4, FirebaseRemoteConfigManager.getLoadType());
        // The number 30 comes back in its string form.
        assertEquals("30", FirebaseRemoteConfigManager.waitRemoteConfig("heartRate", "d"));
        AtomicReference<Boolean> released = new AtomicReference<>();
        // The callback form receives true once the config is ready, possibly from a posted task,
        // hence idleUntil.
        FirebaseRemoteConfigManager.waitRemoteConfig(released::set);
        assertTrue(idleUntil(() -> Boolean.TRUE.equals(released.get())));
    }

    /** Neither a failed token nor a missing current activity keeps remote config from its fetch. */
    @Test
    public void remoteConfigIsFetchedWithoutATokenOrAnActivity() {
        Activity activity = unityStart();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the token fetch is expected to fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The activities are cleared only while the modules start and are restored right after, so
        // only the fetch runs without them.
        GlobalHelper.setCurrentActivity(null);
        UnityPlayer.currentActivity = null;
        startModules(activity, "loadTypeV2", 7);
        GlobalHelper.setCurrentActivity(activity);
        UnityPlayer.currentActivity = activity;

        // The value 7 in the preference shows the fetch still ran and stored loadTypeV2.
        assertEquals(7, DataCenter.GetIntFromSp("loadTypeV2", -1));
        // No onFireToken message of any kind may be sent when the token failed.
        for (String m : unityMessages()) {
            assertFalse(m, m.contains("onFireToken"));
        }
    }

    @Test
    public void loadTypeIsTheLiveValueThenTheStoredOneThenTheNetwork() {
        Activity activity = unityStart();
        startModules(activity, "loadTypeV2", 5);
        DataCenter.SetIntToSp("loadTypeV2", 1);
        // The stored 1 is ignored while the live remote value 5 exists.
        assertEquals(5, FirebaseRemoteConfigManager.getLoadType());

        // Empty defaults remove the live key, so the stored 1 is used next.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
        assertEquals(1, FirebaseRemoteConfigManager.getLoadType());

        // -1 in the preference counts as nothing stored, so the network type decides: LTE gives 0
        // and EDGE gives 2.
        DataCenter.SetIntToSp("loadTypeV2", -1);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, FirebaseRemoteConfigManager.getLoadType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, FirebaseRemoteConfigManager.getLoadType());
    }
}
