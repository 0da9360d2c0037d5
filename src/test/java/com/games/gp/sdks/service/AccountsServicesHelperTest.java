/*
 * Checks ServicesHelper's Play Games sign-in calls against AccountTestBase, whose player value is
 * the expected id. The first test runs the calls in a set order: first not signed in, then
 * loginGames answers the player, and then checkSignIn and getPlayerId agree with it. The second
 * test forces the module's disabled flag on and removes the games app id from the manifest
 * meta-data before initServics. After that, every call answers with an empty id or false.
 */
package com.games.gp.sdks.service;

import android.content.pm.PackageInfo;

import com.games.gp.sdks.login.AccountTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AccountsServicesHelperTest extends AccountTestBase {

    /**
     * Runs up to 100 main-looper passes until the callback has set the reference; if nothing
     * arrives it returns null, so the assertion fails instead of the test hanging.
     */
    private static <T> T answer(AtomicReference<T> ref) {
        for (int i = 0; i < 100 && ref.get() == null; i++) ShadowLooper.idleMainLooper();
        return ref.get();
    }

    @Test
    public void signInThroughPlayGames() {
        AtomicReference<Boolean> before = new AtomicReference<>();
        ServicesHelper.checkSignIn(before::set);
        assertEquals(false, answer(before));

        AtomicReference<String> id = new AtomicReference<>();
        ServicesHelper.loginGames(id::set);
        assertEquals(player, answer(id));

        AtomicReference<Boolean> after = new AtomicReference<>();
        ServicesHelper.checkSignIn(after::set);
        assertEquals(true, answer(after));
        AtomicReference<String> again = new AtomicReference<>();
        ServicesHelper.getPlayerId(again::set);
        assertEquals(player, answer(again));
    }

    @Test
    public void withoutAppIdEveryCallAnswersDisabled() throws Exception {
        // Reflection on a private static field, so the name must stay spelled as it is in
        // ServicesHelper.
        java.lang.reflect.Field disabled = ServicesHelper.class.getDeclaredField("isDisbleModule");
        disabled.setAccessible(true);
        disabled.set(null, true); // as in a fresh process, before any start
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.applicationInfo.metaData.remove("com.google.android.gms.games.APP_ID");
        ServicesHelper.initServics();

        // No looper is run in this test: each answer must already be set when the call returns.
        AtomicReference<String> id = new AtomicReference<>();
        ServicesHelper.loginGames(id::set);
        assertEquals("", id.get());
        AtomicReference<Boolean> signedIn = new AtomicReference<>();
        ServicesHelper.checkSignIn(signedIn::set);
        assertEquals(false, signedIn.get());
        AtomicReference<String> player = new AtomicReference<>();
        ServicesHelper.getPlayerId(player::set);
        assertEquals("", player.get());
    }
}
