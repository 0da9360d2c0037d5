/*
 * Runs the forgeshop account entry points in the order Unity would: a Play Games login, then a
 * login by Android id once the Play Games id is emptied, then a Play Games bind, a transfer from
 * the device uid to the Play Games uid, and a logout. Each step reads the JSON that the SDK sends
 * to OBJ. The steps must stay in this order because the bind and the transfer use the uids of the
 * first two logins.
 */
package com.games.gp.sdks.forgeshop.account;

import android.provider.Settings;

import com.games.gp.sdks.login.AccountTestBase;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.google.android.gms.games.PlayGames;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AccountsForgeShopTest extends AccountTestBase {

    @Test
    public void loginBindAndTransAccount() throws Exception {
        pastGuard();
        AccountAPI.accountLogin("ext", OBJ, "onLogin");
        JSONObject games = awaitJson("onLogin");
        assertEquals(1, games.getInt("is_play_games_account"));
        assertEquals(games.getString("uid"), AccUserLoginData.Instance().getGuid());
        // After a Play Games login, the saved account_id is the Play Games player id of this test.
        assertEquals(player, GPSharePreSaver.get(activity, "account_id", ""));

        // no Play Games id: the Android id logs in
        PlayGames.playerId = "";
        // With the Play Games id empty, the Android id set here becomes the saved account id, as
        // the next asserts check.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android" + player);
        pastGuard();
        AccountAPI.accountLogin("ext", OBJ, "onLogin");
        JSONObject device = awaitJson("onLogin");
        assertEquals(0, device.getInt("is_play_games_account"));
        assertEquals("android" + player, GPSharePreSaver.get(activity, "account_id", ""));

        pastGuard();
        AccountAPI.bindPlayGames("ext", OBJ, "onBind");
        // A bind right after the device login answers status -40001, and the test pins that value.
        assertEquals(-40001, awaitJson("onBind").getInt("status"));

        AccountAPI.bindTransAccount("ext", device.getString("uid"), games.getString("uid"), OBJ, "onTrans");
        assertEquals(games.getString("uid"), awaitJson("onTrans").getJSONObject("data").getString("uid_target"));

        AccountAPI.quitGameLogin();
        // Logging out clears the saved account id, so the "" default of GPSharePreSaver.get is
        // what comes back.
        assertEquals("", GPSharePreSaver.get(activity, "account_id", ""));
    }
}
