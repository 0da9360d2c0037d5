/*
 * Drives dreamfarm's AccountAPI through AccountTestBase, with pastGuard before each login so the
 * one-second repeat guard never drops it. A guest login and then an account login are checked
 * against the saved singletons and the account_id preference, where the uid sits under data.user.
 * Pay info, heartbeat and quitting back to guest mode are checked after that. The second test
 * checks what a first and a repeat account login report to connect.
 */
package com.games.gp.sdks.dreamfarm.account;

import com.games.gp.sdks.dreamfarm.guest.AccGuestLoginData;
import com.games.gp.sdks.login.AccountTestBase;
import com.games.gp.sdks.utils.GPSharePreSaver;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountsDreamFarmTest extends AccountTestBase {

    @Test
    public void guestAndAccountLoginPayInfoHeartAndQuit() throws Exception {
        pastGuard();
        // true selects the guest login; the guest singleton then holds the uid and is in guest
        // mode.
        AccountAPI.accountLogin(true, OBJ, "onGuest");
        String guestId = awaitJson("onGuest").getJSONObject("data").getJSONObject("user").getString("uid");
        assertEquals(guestId, AccGuestLoginData.Instance().getGuid());
        assertTrue(AccGuestLoginData.Instance().getGuestLogin());

        pastGuard();
        // false selects the account login, which stores player as both the platform user name and
        // the saved account_id.
        AccountAPI.accountLogin(false, OBJ, "onAccount");
        JSONObject acc = awaitJson("onAccount");
        assertEquals(1, acc.getInt("status"));
        assertEquals(player, AccUserLoginData.Instance().getPlatUserName());
        assertEquals(acc.getJSONObject("data").getJSONObject("user").getString("uid"), AccUserLoginData.Instance().getGuid());
        assertEquals(player, GPSharePreSaver.get(activity, "account_id", ""));

        // The pay info answer echoes the start timestamp "100" that was sent.
        AccountAPI.getPayInfo("100", "200", OBJ, "onPay");
        assertEquals("100", awaitJson("onPay").getJSONObject("data").getString("start_ts"));
        AccountAPI.heartBeat(OBJ, "onHeart");
        assertEquals(1, awaitJson("onHeart").getInt("status"));

        AccountAPI.quitGameLogin();
        assertTrue(AccGuestLoginData.Instance().getGuestLogin());
        assertEquals("", GPSharePreSaver.get(activity, "account_id", ""));
    }

    @Test
    public void knownAccountReportsLoginOnly() throws Exception {
        pastGuard();
        AccountAPI.accountLogin(false, OBJ, "onAccount");
        await("onAccount");
        // The first account login for player reports a registration and then a login. After
        // clearing the list, the same account reports only the login.
        assertEquals(Arrays.asList("reg:true", "login:true"), connect);
        connect.clear();
        pastGuard();
        AccountAPI.accountLogin(false, OBJ, "onAccount");
        await("onAccount");
        assertEquals(Arrays.asList("login:true"), connect);
    }
}
