/*
 * Runs AccountAPI's account login, heartbeat and quit against the server replies from
 * AccountTestBase, and checks where the returned user ends up. The uid goes into AccUserLoginData
 * and SimFarmGameUser, and the guest flag into AccGuestLoginData. pastGuard is called before each
 * login. Replies are read by callback name through await or awaitJson.
 */
package com.games.gp.sdks.simfarm.account;

import com.games.gp.sdks.dreamfarm.account.AccUserLoginData;
import com.games.gp.sdks.dreamfarm.guest.AccGuestLoginData;
import com.games.gp.sdks.login.AccountTestBase;
import com.games.gp.sdks.utils.GPSharePreSaver;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountsSimFarmTest extends AccountTestBase {

    @Test
    public void accountLoginHeartAndQuit() throws Exception {
        pastGuard();
        AccountAPI.accountLogin(false, OBJ, "onAccount");
        // Replies nest the user under data.user; its uid is the value that every later check
        // compares against.
        JSONObject user = awaitJson("onAccount").getJSONObject("data").getJSONObject("user");
        assertEquals(user.getString("uid"), AccUserLoginData.Instance().getGuid());
        assertEquals(user.getString("uid"), new SimFarmGameUser().getUserId());
        assertFalse(AccGuestLoginData.Instance().getGuestLogin());

        AccountAPI.heartBeat(OBJ, "onHeart");
        assertEquals(user.getString("uid"), awaitJson("onHeart").getJSONObject("data").getString("uid"));

        AccountAPI.quitGameLogin();
        assertTrue(AccGuestLoginData.Instance().getGuestLogin());
        assertEquals("", GPSharePreSaver.get(activity, "account_id", ""));
    }

    @Test
    public void replyWithoutAccountOrWithGuestBindKeepsItsUidAndServer() throws Exception {
        AccGuestLoginData.Instance().setGuid("g0");
        AccGuestLoginData.Instance().setServerID("2");
        // Worked case: guest g0 on server 2 logs in and the reply brings uid u1, server 9 and
        // guest_bind 1. The account data must take u1 and 9, and the guest uid is cleared to an
        // empty string.
        serverAnswers("{\"status\":1,\"data\":{\"user\":{\"uid\":\"u1\",\"server_id\":\"9\",\"guest_bind\":1}}}");
        pastGuard();
        AccountAPI.accountLogin(false, OBJ, "onAccount");
        await("onAccount");
        assertEquals("u1", AccUserLoginData.Instance().getGuid());
        assertEquals("9", AccUserLoginData.Instance().getServerID());
        assertEquals("", AccGuestLoginData.Instance().getGuid());
    }
}
