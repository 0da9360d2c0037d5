/*
 * Checks the application start and GameInitHelper.doInit under Robolectric, through the Unity
 * message list and the values DataCenter stores. The first-call test clears the connect
 * implementation, sets the current activity, and expects doInit to count one launch, register a
 * connect object, the dreamcastle game and the pay URLs, and start the Firebase module by name,
 * which shows up as a token message to Unity. The second-call test switches orientation between
 * two doInit calls and expects only the activity and the orientation flag to change.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.multidex.MultiDexApplication;

import com.games.gp.sdks.dreamcastle.DreamCastleParam;
import com.games.gp.sdks.dreamcastle.account.DreamCastleGameUser;
import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.inf.IGameUser;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The application starts, GameInitHelper.doInit initialises once. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * The key under which DataCenter keeps the launch count; it is read directly to see whether
     * doInit incremented it.
     */
    private static final String GAME_TIMES = "__sdk_game_times__key__";

    @Test
    public void applicationStartsFromManifestWithoutTranssionController() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric has created it from the manifest and run its onCreate.
        assertTrue(app instanceof GPSDKApplication);
        assertTrue(app instanceof MultiDexApplication);
        try {
            // ClassNotFoundException is the expected outcome; if the class is found, the test
            // fails.
            Class.forName("com.games.gp.sdks.ads.newad.TranssionController");
            throw new AssertionError("TranssionController is meant to stay absent");
        } catch (ClassNotFoundException expected) {
        }
        // A second start of the same kind of application copes with the absence again.
        app.onCreate();
    }

    @Test
    public void doInitFirstCallCountsLaunchStartsModulesRegistersConnect() {
        // Clearing the connect implementation first means the non-null check below passes only if
        // doInit registered one.
        GlobalHelper.setConnectImpl(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        GlobalHelper.setCurrentActivity(activity);
        // Read before doInit. getGameTimes must then equal this value while the stored count grows
        // by one: a stored 4 gives getGameTimes 4 and a stored 5 afterwards.
        int before = DataCenter.GetIntFromSp(GAME_TIMES, 0);
        // Locked in the same way waitForMessage locks it, since messages may arrive from other
        // threads.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }

        GameInitHelper.doInit(activity);

        assertEquals(before, DataCenter.getGameTimes());
        assertEquals(before + 1, DataCenter.GetIntFromSp(GAME_TIMES, 0));
        IConnect connect = GlobalHelper.getConnectImplNoDef();
        assertNotNull(connect);
        // getConnectImpl must return that same registered object.
        assertSame(connect, GlobalHelper.getConnectImpl());
        // The manifest names dreamcastle; the pay URLs are on the pay host.
        assertTrue(GlobalHelper.getGameUser() instanceof DreamCastleGameUser);
        assertTrue(GlobalHelper.getParam() instanceof DreamCastleParam);
        assertTrue(GlobalHelper.getUserImpl().getOrderUrl().startsWith("https://api.paysvc.example/pay/"));
        // Firebase was started by name: its token reaches Unity.
        assertTrue("FCM token not sent to Unity", waitForMessage("SDKLinkUI\tonFireToken\t"));
    }

    @Test
    public void doInitSecondCallOnlyRefreshesActivityAndOrientation() {
        // The first doInit ensures the second call is a repeat, whatever other tests ran before.
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        GameInitHelper.doInit(first);
        IConnect connect = GlobalHelper.getConnectImplNoDef();
        IGameUser user = GlobalHelper.getGameUser();
        int times = DataCenter.GetIntFromSp(GAME_TIMES, 0);
        boolean horizontal = GlobalHelper.ishorizontal;

        // Switches to the opposite of the current orientation, so the second activity always
        // differs from the first and the flag must flip.
        RuntimeEnvironment.setQualifiers(horizontal ? "+port" : "+land");
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        GameInitHelper.doInit(second);

        assertSame(second, GlobalHelper.getmCurrentActivity());
        assertEquals(!horizontal, GlobalHelper.ishorizontal);
        assertSame(connect, GlobalHelper.getConnectImplNoDef());
        assertSame(user, GlobalHelper.getGameUser());
        // An unchanged count shows the repeat call skipped the launch counting that the first call
        // did.
        assertEquals(times, DataCenter.GetIntFromSp(GAME_TIMES, 0));
    }

    /**
     * Polls for up to 10 s, idling the main looper each round so posted work runs. It returns true
     * as soon as any message starts with prefix, and an interrupt ends the wait with false.
     */
    private static boolean waitForMessage(String prefix) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            synchronized (UnityPlayer.messages) {
                for (String m : UnityPlayer.messages) {
                    if (m.startsWith(prefix)) return true;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
