/*
 * Base class for tests that make SDK calls the way Unity would and read the answers back from the
 * messages UnityPlayer records. Before each test it starts the game server, points gp.server at it
 * and installs a fresh activity as the current one. Helpers can redirect gp.server to a closed
 * port or to a server with a fixed reply. await does the core work: it tags each call with a
 * unique callback prefix, runs it and polls the recorded messages until one for that object and
 * prefix appears. call, data and status unpack that result.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.games.gp.sdks.dreamcastle.account.AccountNet;
import com.games.gp.sdks.dreamcastle.guest.AccGuestLoginData;
import com.games.gp.sdks.utils.GlobalHelper;
import com.unity3d.player.UnityPlayer;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** Game-service tests: Unity's calls against the stand-in game server, reached through gp.server. */
public abstract class GameServerTestBase {
    protected static final String OBJ = "GameObj";
    /**
     * The counter behind the callback prefixes; it is static and never reset, so prefixes stay
     * unique from one test to the next.
     */
    private static int seq;

    @Before
    public void startServer() {
        System.setProperty("gp.server", "http://127.0.0.1:" + server.GameServer.start(0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        GlobalHelper.setCurrentActivity(activity);
    }

    /** Points gp.server at a closed port, so every request fails. */
    protected static void serverDown() throws Exception {
        // Binding port 0 takes a free port from the system. Closing the socket at the end of the
        // try leaves that port with no listener, so connections are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("gp.server", "http://127.0.0.1:" + s.getLocalPort());
        }
    }

    /**
     * Points gp.server at a new loopback server that answers every request with reply's current
     * value ("" gives an empty body); the caller stops it.
     */
    public static HttpServer answering(Supplier<String> reply) throws Exception {
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context on "/" matches every path, so every request gets the same reply.
        local.createContext("/", exchange -> {
            exchange.getRequestBody().close();
            // reply is read per request, so a test can change the answer between calls.
            byte[] out = reply.get().getBytes("UTF-8");
            // A length of -1 tells HttpServer there is no body, while 0 would mean chunked
            // encoding, so an empty reply is sent with -1.
            exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        local.start();
        System.setProperty("gp.server", "http://127.0.0.1:" + local.getAddress().getPort());
        return local;
    }

    /** A user name no test used before. */
    protected static String fresh(String name) {
        // Appending System.nanoTime makes two calls in a row return different names.
        return name + System.nanoTime();
    }

    /** Logs the account in on the server (dreamcastle's server login, no guest id); returns its uid. */
    protected static String login(String name) throws Exception {
        AccGuestLoginData.Instance().setGuid("");
        return new JSONObject(AccountNet.doLogin(name, "1")).getString("uid");
    }

    /** Runs a Unity call with a fresh callback method; returns the message it sent to OBJ. */
    protected static String call(Consumer<String> unityCall) {
        String[] got = await(OBJ, unityCall);
        // The callback must be named exactly by the prefix. The text after the prefix then starts
        // with a tab, and the split gives {"", reply}.
        assertEquals("", got[0]);
        return got[1];
    }

    /**
     * Gives the call a fresh method-name prefix and waits for the first message to object whose
     * method starts with it; returns {the rest of the method name, the message}.
     */
    protected static String[] await(String object, Consumer<String> unityCall) {
        // A new prefix for every call keeps a message from an earlier call from matching; the
        // third call, for example, uses cb3_.
        String prefix = "cb" + (++seq) + "_";
        unityCall.accept(prefix);
        String head = object + "\t" + prefix;
        // 1500 rounds with a 10 ms sleep allow roughly 15 s, plus the time spent idling, before
        // the test fails.
        for (int i = 0; i < 1500; i++) {
            // Runs posted main-thread work, so callbacks queued there can reach Unity.
            ShadowLooper.idleMainLooper();
            synchronized (UnityPlayer.messages) {
                // split with a limit of 2 keeps any tabs inside the message:
                // "GameObj\tcb3_ok\t{..}" gives {"ok", "{..}"}.
                for (String m : UnityPlayer.messages)
                    if (m.startsWith(head)) return m.substring(head.length()).split("\t", 2);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("no message for " + head);
        // fail always throws, so this return is never reached; Java still requires it.
        return null;
    }

    /** The reply's data, after checking its status is 1. */
    protected static String data(String reply) throws Exception {
        JSONObject json = new JSONObject(reply);
        // The whole reply is the assertion message, so a wrong status shows the full reply.
        assertEquals(reply, 1, json.getInt("status"));
        // toString gives the data as JSON text, whether it is an object, an array or a plain
        // value.
        return json.get("data").toString();
    }

    protected static int status(String reply) throws Exception {
        return new JSONObject(reply).getInt("status");
    }
}
