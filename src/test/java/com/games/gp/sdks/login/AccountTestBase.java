/*
 * Sets up each account test as Unity's side of the SDK. It starts the local game server and points
 * gp.server at it, builds a Robolectric activity and registers it, and swaps in an IConnect that
 * records its calls into connect. It also gives Play Games a unique player and empties
 * UnityPlayer.messages. Tests call an entry point and pull the SDK's reply to OBJ with poll or
 * await, which idle the main looper so that posted callbacks run. After each test, restoreConnect
 * puts back the earlier IConnect and stops any server that serverAnswers started.
 */
package com.games.gp.sdks.login;

import android.app.Activity;

import com.games.gp.sdks.GameServerTestBase;
import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.service.ServicesHelper;
import com.games.gp.sdks.utils.GlobalHelper;
import com.google.android.gms.games.PlayGames;
import com.unity3d.player.UnityPlayer;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertFalse;

/** Unity's side for the account tests: the activity, the stand-in server, Play Games and an IConnect that records. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    protected static final String OBJ = "AccountObj";
    /** What the SDK reported through IConnect: "reg:true", "login:false", ... */
    protected static final List<String> connect = Collections.synchronizedList(new ArrayList<String>());
    protected Activity activity;
    /** The Play Games player id of this test (unique, so the server sees a new account). */
    protected String player;
    /** The IConnect registered before this test (GameInitHelper's, or none): restored after it. */
    private IConnect savedConnect;
    /** The server that serverAnswers started, if any: stopped after the test. */
    private static HttpServer fixed;

    @Before
    public void setUpAccount() {
        // The port that GameServer.start returns goes into gp.server, which the SDK's requests are
        // sent to.
        System.setProperty("gp.server", "http://127.0.0.1:" + server.GameServer.start(0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        GlobalHelper.setCurrentActivity(activity);
        // connect is static and shared by every test, so it is emptied before each one.
        connect.clear();
        savedConnect = GlobalHelper.getConnectImplNoDef();
        GlobalHelper.setConnectImpl(new IConnect() {
            public void onRegResult(boolean ok) { connect.add("reg:" + ok); }
            public void onLoginResult(boolean ok) { connect.add("login:" + ok); }
            public void onGotPacksList(String packs) { }
            public String getRemoteStringParam(String name, String def) { return def; }
        });
        // System.nanoTime gives a different player id to each test in the run, so each login
        // reaches the server as a new account.
        player = "player" + System.nanoTime();
        PlayGames.playerId = player;
        PlayGames.signedIn = false;
        ServicesHelper.initServics();
        // The list is cleared under its own lock, the same one poll takes, so messages left from
        // set-up can't satisfy a later poll.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    @After
    public void restoreConnect() {
        GlobalHelper.setConnectImpl(savedConnect);
        // fixed is static, so stopping and nulling it keeps one test's answering server from
        // serving the next test.
        if (fixed != null) fixed.stop(0);
        fixed = null;
    }

    /** Points gp.server at a loopback server that answers every request with reply. */
    protected static void serverAnswers(final String reply) throws Exception {
        // The server is kept in fixed so that restoreConnect can stop it.
        fixed = GameServerTestBase.answering(() -> reply);
    }

    /** Waits past the one-second repeat guard of the login entry points. */
    protected static void pastGuard() throws InterruptedException {
        // Sleeping 1100 ms gives 100 ms of margin over the one-second guard.
        Thread.sleep(1100);
    }

    /** The next message sent to OBJ.method, idling the main looper meanwhile; null after ms. */
    protected static String poll(String method, long ms) throws InterruptedException {
        // Messages have the form object, tab, method, tab, payload. The trailing tab keeps
        // "onLogin" from also matching a method such as "onLoginX".
        String prefix = OBJ + "\t" + method + "\t";
        long end = System.currentTimeMillis() + ms;
        do {
            // Idling on each pass lets callbacks that were posted to the main thread deliver their
            // message before the scan.
            ShadowLooper.idleMainLooper();
            synchronized (UnityPlayer.messages) {
                for (Iterator<String> it = UnityPlayer.messages.iterator(); it.hasNext(); ) {
                    String m = it.next();
                    if (m.startsWith(prefix)) {
                        // The first match in list order is removed, so the next poll for the same
                        // method gets the next message.
                        it.remove();
                        return m.substring(prefix.length());
                    }
                }
            }
            // Scans happen every 10 ms, and the do-while makes at least one scan even when ms is
            // 0.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    protected static String await(String method) throws InterruptedException {
        // The wait is at most 10 s, and a null result becomes an AssertionError that names the
        // method.
        String m = poll(method, 10000);
        if (m == null) throw new AssertionError("no message for " + method);
        return m;
    }

    protected static JSONObject awaitJson(String method) throws Exception {
        return new JSONObject(await(method));
    }

    protected static void assertNoMessage(String method) throws InterruptedException {
        // Waits 500 ms; a matching message is also removed from the list as it is found.
        assertFalse("unexpected message for " + method, poll(method, 500) != null);
    }
}
