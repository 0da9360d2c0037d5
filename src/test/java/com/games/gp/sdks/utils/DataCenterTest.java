/*
 * Tests DataCenter's static helpers: SharedPreferences reads and writes, the launch counter, the
 * first-enter time and install days, deep-link ids and config defaults. setUp registers a fresh
 * activity and calls InitSp before any preference call. Tests that depend on stored values first
 * write the keys they read, or read the current value, so values left by earlier runs cannot
 * decide the result.
 */
package com.games.gp.sdks.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** DataCenter's preferences, launch data, deep link and config look-ups. */
@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {
    /**
     * Preference key for the first-enter time, stored as text in the yyyy-MM-dd HH:mm:ss form that
     * the test writes below.
     */
    private static final String FIRST_ENTER = "__sdk_first_enter_game_time__";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        DataCenter.InitSp(activity);
    }

    @Test
    public void preferencesAndLaunchCount() {
        DataCenter.SetIntToSp("core_int", 7);
        DataCenter.SetStringToSp("core_str", "v");
        assertEquals(7, DataCenter.GetIntFromSp("core_int", 0));
        assertEquals("v", DataCenter.GetStringFromSp("core_str", ""));
        assertEquals(-1, DataCenter.GetIntFromSp("core_absent", -1));
        assertEquals("d", DataCenter.GetStringFromSp("core_absent", "d"));

        // Reads the raw counter key first, so the test holds for any stored count. After the first
        // load getGameTimes equals that stored value, and after the second load it is one more.
        // For example, a stored 0 gives 0 with isFirstGame true, then 1.
        int stored = DataCenter.GetIntFromSp("__sdk_game_times__key__", 0);
        DataCenter.loadAndAddGameTimes();
        assertEquals(stored, DataCenter.getGameTimes());
        assertEquals(stored == 0, DataCenter.isFirstGame());
        DataCenter.loadAndAddGameTimes();
        assertEquals(stored + 1, DataCenter.getGameTimes());
        assertFalse(DataCenter.isFirstGame());
    }

    @Test
    public void firstEnterDateAndInstallDays() {
        // Cleared so that setFirstEnter finds no time and writes the current one.
        DataCenter.SetStringToSp(FIRST_ENTER, "");
        DataCenter.setFirstEnter();
        assertEquals(0, DataCenter.getInstallDays());
        assertTrue(Math.abs(new Date().getTime() - DataCenter.getFirstEnterTime().getTime()) < 5000);

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 73 hours back, (3*24+1) h = 262,800,000 ms; the extra hour keeps the whole-day count at
        // 3 despite the milliseconds that pass before the check.
        long threeDaysAgo = System.currentTimeMillis() - (3L * 24 + 1) * 3600 * 1000;
        DataCenter.SetStringToSp(FIRST_ENTER, f.format(new Date(threeDaysAgo)));
        DataCenter.setFirstEnter(); // kept: written only once
        assertEquals(3, DataCenter.getInstallDays());
    }

    @Test
    public void deepLinkIdsNeedMoreThanTwoPathSegments() {
        DataCenter.SetStringToSp("deep_link_game_id", "");
        DataCenter.SetStringToSp("deep_link_plan_id", "");
        DataCenter.SetStringToSp("deep_link_uri", "");
        // The path has only two segments, so nothing is stored and the uri stays null.
        DataCenter.setDeepLinkGameId(Uri.parse("https://link.example/123/p9"));
        assertEquals("", DataCenter.getDeepLinkGameId());
        assertNull(DataCenter.getDeepLinkUri());

        // With three segments, the game id and plan id come from the second and third. The
        // different link on the next line does not replace them, so the first stored values
        // remain.
        Uri uri = Uri.parse("https://link.example/g/123/p9");
        DataCenter.setDeepLinkGameId(uri);
        DataCenter.setDeepLinkGameId(Uri.parse("https://link.example/g/456/p1"));
        assertEquals("123", DataCenter.getDeepLinkGameId());
        assertEquals("p9", DataCenter.getDeepLinkPlanId());
        assertEquals(uri, DataCenter.getDeepLinkUri());
    }

    @Test
    public void configFallsBackToDefaultsChargeCacheEmptyFcmFromProjectId() {
        // The config has no googlePayId entry, so the given default comes back.
        assertEquals("dflt", DataCenter.GetStringFromConfig(activity, "googlePayId", "dflt"));
        assertEquals("", DataCenter.getGPPublickKey());
        assertFalse(DataCenter.forceOrder());
        assertFalse(DataCenter.forcePayCheck());
        assertTrue(DataCenter.getChargeCache(activity).isEmpty());
        assertTrue(DataCenter.isFcm(activity));
    }
}
