/*
 * Checks that a guest's uid carries over when the same player later logs in with an account. A
 * guest platform login and a server login on server 3 fill AccGuestLoginData. An account login and
 * a server login on server 4 then bind that guest (guest_bind 1), clear the guest flag and move
 * the guest's uid into AccUserLoginData. The nickname update and the heartbeat then run under that
 * uid, so the second half depends on the state left by the first.
 */
package com.games.gp.sdks.game.theroad;

import com.games.gp.sdks.dreamcastle.account.AccUserLoginData;
import com.games.gp.sdks.dreamcastle.guest.AccGuestLoginData;
import com.games.gp.sdks.login.AccountTestBase;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AccountsTheRoadTest extends AccountTestBase {

    @Test
    public void guestThenAccountServerLoginNicknameAndHeart() throws Exception {
        pastGuard();
        // The argument true asks for a guest login, which answers status 1.
        AccountAPI.accountLogin(true, OBJ, "onPlat");
        assertEquals(1, awaitJson("onPlat").getInt("status"));
        AccountAPI.serverLogin(3, "ext", OBJ, "onServer");
        String guestId = awaitJson("onServer").getJSONObject("data").getString("uid");
        assertEquals(guestId, AccGuestLoginData.Instance().getGuid());
        // The server id is stored as a string, so server 3 reads back as "3".
        assertEquals("3", AccGuestLoginData.Instance().getServerID());

        pastGuard();
        AccountAPI.accountLogin(false, OBJ, "onPlat");
        assertEquals(player, awaitJson("onPlat").getJSONObject("data").getString("username"));
        pastGuard();
        AccountAPI.serverLogin(4, "ext", OBJ, "onServer");
        JSONObject acc = awaitJson("onServer");
        assertEquals(1, acc.getJSONObject("data").getInt("guest_bind"));
        // After the account's server login, the guest flag is false and the user data holds the
        // guest's uid and server "4".
        assertFalse(AccGuestLoginData.Instance().getGuestLogin());
        assertEquals(guestId, AccUserLoginData.Instance().getGuid());
        assertEquals("4", AccUserLoginData.Instance().getServerID());

        AccountAPI.updateNickName("Rider", OBJ, "onNick");
        assertEquals("Rider", awaitJson("onNick").getJSONObject("data").getString("nickname"));
        AccountAPI.gameHeart(OBJ, "onHeart");
        // The heartbeat answers with the same uid that the guest got at the start.
        assertEquals(guestId, awaitJson("onHeart").getJSONObject("data").getString("uid"));
    }
}
