/*
 * Shared set-up for the pay tests. The local game server is started once, and its port is kept in
 * a static field. Before each test, gp.server is pointed at that server, an activity is built and
 * registered, checker.log is deleted, ModuleManager.InitModules runs as Unity's start would, and
 * Unity's messages are cleared. After each test, the DataCenter config, owned purchases and
 * product lists are reset and gp.server is restored. The helpers switch the server off, build
 * purchases, idle the main looper and wait for Unity messages.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.fail;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ModuleManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Shared set-up: Unity's start (ModuleManager), the stand-in server, and polling of Unity's messages. */
abstract class PayTestBase {
    /**
     * -1 means the server is not started yet; later tests reuse the port.
     */
    private static int port = -1;
    Activity activity;

    @Before
    public void startAsUnity() throws Exception {
        if (port < 0) {
            // The port that start returns is the one serverUp writes into gp.server.
            port = server.GameServer.start(0);
        }
        serverUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        GlobalHelper.setCurrentActivity(activity);
        // The log is deleted so that each test starts with no check log.
        new File(activity.getFilesDir(), "checker.log").delete();
        ModuleManager.InitModules(activity);
        // Idling for 300 ms lets the init callbacks run, so the messages they send are cleared
        // below and can't satisfy a test's await.
        idle(300);
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    @After
    public void resetState() throws Exception {
        config().clear();
        BillingClient.setOwnedPurchases(BillingClient.SkuType.SUBS);
        BillingClient.setOwnedPurchases(BillingClient.SkuType.INAPP);
        // Nulling the product lists keeps products set by one test's setProducts from carrying
        // into the next.
        PaymentConfig.mAllNormalProducts = null;
        PaymentConfig.mAllMonthProducts = null;
        // Restores gp.server after a test that called serverDown.
        serverUp();
    }

    static void serverUp() {
        System.setProperty("gp.server", "http://127.0.0.1:" + port);
    }

    /** Points the transport at a closed port: every reply is empty. */
    static void serverDown() throws Exception {
        // Binding port 0 gets a free port from the system. Closing it leaves nothing listening
        // there, so requests to it fail.
        ServerSocket s = new ServerSocket(0);
        int closed = s.getLocalPort();
        s.close();
        System.setProperty("gp.server", "http://127.0.0.1:" + closed);
    }

    /** DataCenter's own config values (cha.chg is not decoded, so they stay empty unless a test sets one). */
    @SuppressWarnings("unchecked")
    static HashMap<String, String> config() throws Exception {
        Field f = DataCenter.class.getDeclaredField("cache");
        f.setAccessible(true);
        // Returns the live static map, so a test's put or clear changes the config that the SDK
        // reads.
        return (HashMap<String, String>) f.get(null);
    }

    static Purchase purchase(String productId) {
        // The purchase is JSON with orderId "GPA." plus the id (for example GPA.gem1),
        // purchaseState 0, token "tok-" plus the id and acknowledged false, together with a fixed
        // signature string.
        return new Purchase("{\"orderId\":\"GPA." + productId + "\",\"packageName\":\"com.games.gp.sdks\",\"productId\":\""
                + productId + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"tok-" + productId
                + "\",\"acknowledged\":false}", "c2lnbmF0dXJl");
    }

    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Idles the main looper repeatedly for ms milliseconds, sleeping 10 ms between passes.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
    }

    /** The message part of the first Unity message to this object and method. */
    static String await(String object, String method) {
        // Unlike AccountTestBase.poll, this leaves the message in the list, so later awaits for
        // the same prefix return the same first match. It waits up to 15 s, then fails listing
        // every message.
        String prefix = object + "\t" + method + "\t";
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (String m : messages()) {
                if (m.startsWith(prefix)) {
                    return m.substring(prefix.length());
                }
            }
            sleep();
        }
        fail("no " + prefix.trim() + " in " + messages());
        return null;
    }

    static List<String> messages() {
        synchronized (UnityPlayer.messages) {
            // The list is copied under its lock so callers can iterate while other threads keep
            // adding messages.
            return new ArrayList<>(UnityPlayer.messages);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt is rethrown as a RuntimeException, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
