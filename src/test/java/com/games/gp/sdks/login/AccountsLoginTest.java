/*
 * Covers two failure paths of the dreamfarm AccountAPI login. An empty Play Games id makes the
 * platform login answer status 0 with a msg and report nothing through IConnect. A server address
 * that gives no answer makes the guest login pass an empty reply to Unity and report login:false
 * through IConnect.
 */
package com.games.gp.sdks.login;

import com.games.gp.sdks.dreamfarm.account.AccountAPI;
import com.google.android.gms.games.PlayGames;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountsLoginTest extends AccountTestBase {

    @Test
    public void failedPlatformLoginAnswersStatusZero() throws Exception {
        PlayGames.playerId = "";
        pastGuard();
        AccountAPI.accountLogin(false, OBJ, "onAccount");
        JSONObject reply = awaitJson("onAccount");
        assertEquals(0, reply.getInt("status"));
        assertTrue(reply.has("msg"));
        // A failed platform login never reaches onLoginResult, so connect stays empty.
        assertTrue(connect.isEmpty());
    }

    @Test
    public void emptyServerReplyReachesUnityAndReportsLoginFailure() throws Exception {
        String server = System.getProperty("gp.server");
        // Loopback port 1 gives no answer here, so the SDK's reply comes back empty, as the next
        // assert shows.
        System.setProperty("gp.server", "http://127.0.0.1:1");
        try {
            pastGuard();
            AccountAPI.accountLogin(true, OBJ, "onGuest");
            assertEquals("", await("onGuest"));
            assertEquals(Arrays.asList("login:false"), connect);
        } finally {
            System.setProperty("gp.server", server);
        }
    }
}
