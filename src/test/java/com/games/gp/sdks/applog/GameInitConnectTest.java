/*
 * Checks how the connect implementation turns registration and login results into analytics log
 * lines, and how a packs-list JSON opens or closes those events. setUp starts the modules from a
 * Unity-style activity and applies a packs list that allows every event. It also clears the
 * deep-link preferences, stores a fresh link and swaps the global game user for a stub whose id is
 * u42. tearDown restores the previous user and reapplies the same packs list, because the second
 * test ends with logging switched off. Results are read back per log tag through logs and compared
 * with event(name, value) strings.
 */
package com.games.gp.sdks.applog;

import static com.games.gp.sdks.analysis.firebase.FirebaseTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.net.Uri;

import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.inf.IGameUser;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameInitConnectTest {
    private IConnect connect;
    private IGameUser gameUser;

    @Before
    public void setUp() {
        Activity activity = unityStart();
        startModules(activity, "loadTypeV2", 0, "getConf", "remote-conf");
        connect = GlobalHelper.getConnectImpl();
        // sys_events 1 with disableAdLog 0 is the starting gate for both tests; the empty events
        // array leaves no per-event override.
        connect.onGotPacksList("{\"param\":{\"sys_events\":1,\"disableAdLog\":0},\"events\":[]}");
        // The sent marker is reset together with the stored id so that setDeepLinkGameId below
        // keeps this link and a later successful login can report it.
        DataCenter.SetIntToSp("_deep_link_gameid_send__", 0);
        DataCenter.SetStringToSp("deep_link_game_id", ""); // the preferences outlive other tests: only the first link is kept
        DataCenter.setDeepLinkGameId(Uri.parse("https://link.example/open/123/p9"));
        gameUser = GlobalHelper.getGameUser();
        // The stub pins the user id, so FA and Crashlytics must both log exactly "Setting user id:
        // u42"; isUseAccount returns true and the other members return fixed values.
        GlobalHelper.setGameUser(new IGameUser() {
            public String getUserId() { return "u42"; }
            public String getNickName() { return "n"; }
            public String updateUserInfo(String a, String b) { return ""; }
            public long getRegTime() { return 0; }
            public boolean isUseAccount() { return true; }
        });
    }

    @After
    public void tearDown() {
        GlobalHelper.setGameUser(gameUser);
        connect.onGotPacksList("{\"param\":{\"sys_events\":1,\"disableAdLog\":0},\"events\":[]}");
    }

    @Test
    public void registrationAndLoginResultsAreReported() {
        // One successful registration fans out to several targets: FA events RegResult and two
        // _loginEvent values, the user id on FA and Crashlytics, Adjust token reg and the Facebook
        // completed-registration event.
        connect.onRegResult(true);
        List<String> fa = logs("FA");
        assertTrue(fa.contains(event("RegResult", "success")));
        assertTrue(fa.contains(event("_loginEvent", "reg")));
        assertTrue(fa.contains(event("_loginEvent", "success")));
        assertTrue(fa.contains("Setting user id: u42"));
        assertTrue(logs("FirebaseCrashlytics").contains("Setting user id: u42"));
        assertTrue(logs("Adjust").contains("Event tracked: token=reg"));
        assertTrue(logs("AppEventsLogger").stream().anyMatch(l -> l.startsWith("fb_mobile_complete_registration")));

        // A successful login reports the link stored in setUp as the _deepLink event.
        connect.onLoginResult(true);
        assertTrue(logs("FA").contains(event("_deepLink", "https://link.example/open/123/p9")));
        // The failed results are logged under their own values (reg_fail, fail), next to the
        // success lines already in the FA log.
        connect.onRegResult(false);
        connect.onLoginResult(false);
        fa = logs("FA");
        assertTrue(fa.contains(event("_loginEvent", "reg_fail")));
        assertTrue(fa.contains(event("RegResult", "fail")));
        assertTrue(fa.contains(event("_loginEvent", "fail")));
        assertTrue(fa.contains(event("LoginResult", "fail")));
        // The remote value passed to startModules wins over the default "d".
        assertEquals("remote-conf", connect.getRemoteStringParam("getConf", "d"));
    }

    @Test
    public void packsListSetsTheEventGatesAndTheHeart() {
        // heartRate 20 reaches HeartManager as "heart every 20 s"; the event entry with open 0
        // blocks _loginEvent while LoginResult is still logged.
        connect.onGotPacksList("{\"param\":{\"heartRate\":20},\"events\":[{\"name\":\"_loginEvent\",\"open\":0}]}");
        assertTrue(logs("HeartManager").contains("heart every 20 s"));
        connect.onLoginResult(false);
        assertTrue(logs("FA").contains(event("LoginResult", "fail")));
        assertFalse(logs("FA").contains(event("_loginEvent", "fail")));

        // A list without param changes only the event gate; open 1 lets _loginEvent through again.
        connect.onGotPacksList("{\"events\":[{\"name\":\"_loginEvent\",\"open\":1}]}");
        connect.onLoginResult(false);
        assertTrue(logs("FA").contains(event("_loginEvent", "fail")));

        // sys_events 0 with disableAdLog 1 clears Constants.isSendLog, after which a registration
        // adds no FA line; the count comparison catches any line at all.
        connect.onGotPacksList("{\"param\":{\"sys_events\":0,\"disableAdLog\":1}}");
        assertFalse(Constants.isSendLog);
        int before = logs("FA").size();
        connect.onRegResult(false);
        assertEquals(before, logs("FA").size());
    }
}
