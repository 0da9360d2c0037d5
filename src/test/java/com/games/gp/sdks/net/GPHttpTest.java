/*
 * Exercises GPHttp.postString against loopback servers. One is the local game server, for a real
 * login round trip. The other is a server from GameServerTestBase.answering that returns whatever
 * reply holds, used for the block dialogs and the remote-config fallback. Set-up saves the current
 * IConnect and two private static flags of GPHttp through reflection. Tear-down restores them and
 * stops the answering server, because all of these are process-wide state that later tests read.
 */
package com.games.gp.sdks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.games.gp.sdks.GameServerTestBase;
import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.utils.GlobalHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;


/** GPHttp.postString through Support to a server reached through gp.server. */
@RunWith(RobolectricTestRunner.class)
public class GPHttpTest {
    private HttpServer local;
    /**
     * The field is volatile because the server's handler thread reads it while the test thread
     * reassigns it between calls.
     */
    private volatile String reply = "";
    private IConnect savedConnect;
    /** GPHttp's remote-config flags before this test, restored after it. */
    private boolean savedGetter, savedComplete;

    @Before
    public void setUp() throws Exception {
        // The lambda reads the field on every request, so assigning a new reply changes the next
        // answer without restarting the server.
        local = GameServerTestBase.answering(() -> reply);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        savedConnect = GlobalHelper.getConnectImplNoDef();
        savedGetter = flag("isRemoteConfigGetter").getBoolean(null);
        savedComplete = flag("isIsRemoteConfigComplete").getBoolean(null);
    }

    @After
    public void tearDown() throws Exception {
        GlobalHelper.setConnectImpl(savedConnect);
        flag("isRemoteConfigGetter").setBoolean(null, savedGetter);
        flag("isIsRemoteConfigComplete").setBoolean(null, savedComplete);
        // Stopping with delay 0 frees the port at once.
        local.stop(0);
    }

    @Test
    public void replyComesBackFromStandInServer() throws Exception {
        // This test points gp.server at the game server. The status 1 and the repeated uid show
        // that this server answered the login, not the URL's host.
        System.setProperty("gp.server", "http://127.0.0.1:" + server.GameServer.start(0));
        JSONObject login = new JSONObject().put("username", "core-ann").put("server_id", "1");
        JSONObject first = new JSONObject(GPHttp.postString("https://gameapi.example/api/user/login", "", login));
        JSONObject again = new JSONObject(GPHttp.postString("https://gameapi.example/api/user/login", "", login));
        assertEquals(1, first.getInt("status"));
        // Logging in twice with the same username and server_id yields the same uid, so the second
        // call finds the first call's user.
        assertEquals(first.getString("uid"), again.getString("uid"));
    }

    @Test
    public void blockedReplyShowsConfirmDialog() throws Exception {
        // Resetting means that getLatestAlertDialog sees only a dialog raised by the next call.
        ShadowAlertDialog.reset();
        // Three cases: status -400 gives a dialog reading "error: 40001"; status 1 with is_black 1
        // gives "error: 40002"; status 1 alone gives no dialog.
        reply = "{\"status\":-400}";
        GPHttp.postString("https://gameapi.example/api/user/login", "", new JSONObject());
        // The dialog is shown through the main looper, so the looper is idled before the dialog is
        // read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("error: 40001", shadowMessage(dialog));

        ShadowAlertDialog.reset();
        reply = "{\"status\":1,\"is_black\":1}";
        GPHttp.postString("https://gameapi.example/api/user/login", "", new JSONObject());
        ShadowLooper.idleMainLooper();
        assertEquals("error: 40002", shadowMessage(ShadowAlertDialog.getLatestAlertDialog()));

        ShadowAlertDialog.reset();
        reply = "{\"status\":1}";
        GPHttp.postString("https://gameapi.example/api/user/login", "", new JSONObject());
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withKeyUnusableReplyFallsBackToRemoteConfig() throws Exception {
        GlobalHelper.setConnectImpl(new IConnect() {
            public void onRegResult(boolean isSuccess) {}
            public void onLoginResult(boolean isSuccess) {}
            public void onGotPacksList(String packsJson) {}
            public String getRemoteStringParam(String name, String def) {
                return "remote:" + name;
            }
        });
        // The remote-config-complete flag is cleared before the fallback cases; tearDown puts back
        // the saved value.
        GPHttp.setRemoteConfigComplete(false);

        // With "md5" as the key, a reply whose md5 is "abc" is returned unchanged. A reply whose
        // md5 is "{}", or an empty reply, returns getRemoteStringParam's answer instead. The name
        // passed is the URL's last path segment, "getConf", which is why "remote:getConf" comes
        // back.
        reply = "{\"status\":1,\"md5\":\"abc\"}";
        assertEquals(reply, GPHttp.postString("https://gameapi.example/api/config/getConf", "md5", new JSONObject()));
        reply = "{\"status\":1,\"md5\":\"{}\"}";
        assertEquals("remote:getConf", GPHttp.postString("https://gameapi.example/api/config/getConf", "md5", new JSONObject()));
        reply = "";
        assertEquals("remote:getConf", GPHttp.postString("https://gameapi.example/api/config/getConf", "md5", new JSONObject()));
    }

    /**
     * The flags are private statics, so setAccessible is needed before reading or writing them
     * with a null instance.
     */
    private static java.lang.reflect.Field flag(String name) throws Exception {
        java.lang.reflect.Field f = GPHttp.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static String shadowMessage(AlertDialog dialog) {
        // String.valueOf turns a null message into "null" instead of throwing, so the assert fails
        // with a readable value.
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }
}
