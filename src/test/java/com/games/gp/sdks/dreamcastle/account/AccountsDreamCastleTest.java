/*
 * Drives dreamcastle's AccountAPI through AccountTestBase, waiting for each named callback with
 * await or awaitJson. Two logins within one second drop the second, so every login that must reach
 * the server is preceded by pastGuard. Checks cover the saved account_id preference, the
 * AccUserLoginData and AccGuestLoginData singletons, and what a guest bind does to both. They also
 * check what is reported into the connect list and how server nodes are cached per guest and per
 * account.
 */
package com.games.gp.sdks.dreamcastle.account;

import com.games.gp.sdks.dreamcastle.guest.AccGuestLoginData;
import com.games.gp.sdks.login.AccountTestBase;
import com.games.gp.sdks.net.HostHelper;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GPSharePreSaver;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountsDreamCastleTest extends AccountTestBase {

    @Test
    public void accountAndGuestLoginThenHeartParamAndUserInfo() throws Exception {
        pastGuard();
        // false selects the account login on server "7". On success the platform name player is
        // saved as account_id, and the singleton's guid and server match the answer.
        AccountAPI.doGameLogin(false, "7", OBJ, "onAccount");
        JSONObject acc = awaitJson("onAccount");
        assertEquals(1, acc.getInt("status"));
        assertEquals(player, GPSharePreSaver.get(activity, "account_id", ""));
        assertEquals(acc.getJSONObject("data").getString("uid"), AccUserLoginData.Instance().getGuid());
        assertEquals("7", AccUserLoginData.Instance().getServerID());

        // Quitting falls back to guest mode and empties the saved account_id.
        AccountAPI.quitGameLogin();
        assertTrue(AccGuestLoginData.Instance().getGuestLogin());
        assertEquals("", GPSharePreSaver.get(activity, "account_id", ""));

        pastGuard();
        // true selects a guest login on server "8"; the game user's nickname is read back from the
        // guest answer.
        AccountAPI.doGameLogin(true, "8", OBJ, "onGuest");
        JSONObject guest = awaitJson("onGuest");
        String guestId = guest.getJSONObject("data").getString("uid");
        assertEquals(guestId, AccGuestLoginData.Instance().getGuid());
        assertEquals(guest.getJSONObject("data").getString("nickname"), new DreamCastleGameUser().getNickName());

        // The heart answers with the logged-in guest's uid, and getParam reports the server of the
        // last login.
        AccountAPI.doHeart(OBJ, "onHeart");
        assertEquals(guestId, awaitJson("onHeart").getJSONObject("data").getString("uid"));
        AccountAPI.getParam(OBJ, "onParam");
        assertEquals("8", awaitJson("onParam").getJSONObject("data").getString("server_id"));
        AccountAPI.updateUserInfo("{\"lv\":3}", OBJ, "onUpdate");
        assertEquals(1, awaitJson("onUpdate").getInt("status"));
        // updateUserInfo with an empty first argument and "Knight" changes the nickname, which
        // getUserInfo returns next to the info stored just before.
        new DreamCastleGameUser().updateUserInfo("", "Knight");
        AccountAPI.getUserInfo(OBJ, "onInfo");
        JSONObject info = awaitJson("onInfo").getJSONObject("data");
        assertEquals("{\"lv\":3}", info.getString("info"));
        assertEquals("Knight", info.getString("nickname"));
    }

    @Test
    public void repeatWithinOneSecondIsDropped() throws Exception {
        pastGuard();
        AccountAPI.doGameLogin(true, "1", OBJ, "first");
        // No pastGuard between the calls, so the second login falls inside the one-second window
        // and its callback never arrives.
        AccountAPI.doGameLogin(true, "1", OBJ, "second");
        await("first");
        assertNoMessage("second");
    }

    @Test
    public void guestBindKeepsTheAccountsServerAndClearsTheGuest() throws Exception {
        pastGuard();
        // Guest on server 5, then account on server 6. The answer carries guest_bind 1, the
        // account takes the guest's uid while keeping server 6, the guest guid is emptied, and
        // isBdSuc marks that guest as bound.
        AccountAPI.doGameLogin(true, "5", OBJ, "onGuest");
        String guestId = awaitJson("onGuest").getJSONObject("data").getString("uid");
        pastGuard();
        AccountAPI.doGameLogin(false, "6", OBJ, "onAccount");
        assertEquals(1, awaitJson("onAccount").getJSONObject("data").getInt("guest_bind"));
        assertEquals(guestId, AccUserLoginData.Instance().getGuid());
        assertEquals("6", AccUserLoginData.Instance().getServerID());
        assertEquals("", AccGuestLoginData.Instance().getGuid());
        assertTrue(AccGuestLoginData.Instance().isBdSuc(guestId));
    }

    @Test
    public void newAccountReportsRegistrationOnly() throws Exception {
        pastGuard();
        AccountAPI.doGameLogin(false, "1", OBJ, "onAccount");
        assertEquals(1, awaitJson("onAccount").getInt("status"));
        // A first account login here reports only the registration; dreamfarm reports a login as
        // well.
        assertEquals(Arrays.asList("reg:true"), connect);
    }

    @Test
    public void serverNodesAreStoredThenForced() throws Exception {
        // The guest node starts empty, takes the forced node g1. at the first guest login, and is
        // then forced back over other. at the next one.
        DataCenter.SetStringToSp("guest_server_node", "");
        HostHelper.forceSwitchToNode("g1.");
        pastGuard();
        AccountAPI.doGameLogin(true, "1", OBJ, "onGuest");
        await("onGuest");
        assertEquals("g1.", DataCenter.GetStringFromSp("guest_server_node", ""));
        HostHelper.forceSwitchToNode("other.");
        pastGuard();
        AccountAPI.doGameLogin(true, "1", OBJ, "onGuest");
        await("onGuest");
        assertEquals("g1.", HostHelper.getServerNode());

        // the account's node comes from the server's node check once, then from the cache
        pastGuard();
        AccountAPI.doGameLogin(false, "1", OBJ, "onAccount");
        await("onAccount");
        // The node from the check is cached under user_node_ plus the account name; overwriting it
        // with s9. is what the next login must use.
        assertEquals("s1.", DataCenter.GetStringFromSp("user_node_" + player, ""));
        DataCenter.SetStringToSp("user_node_" + player, "s9.");
        pastGuard();
        AccountAPI.doGameLogin(false, "1", OBJ, "onAccount");
        assertEquals(1, awaitJson("onAccount").getInt("status"));
        assertEquals("s9.", HostHelper.getServerNode());
    }
}
