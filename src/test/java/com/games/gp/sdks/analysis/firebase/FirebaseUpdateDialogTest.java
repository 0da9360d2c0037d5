/*
 * Checks the update dialog that FirebaseRemoteConfigManager.checkUpdate builds from the
 * checkUpdate and updateMsg remote values. checkUpdate takes the form type_version: a dialog is
 * expected only when both parts are numbers and the version exceeds the app's version code, and
 * the type decides whether leaving the dialog exits. check() sets the values, runs the check and
 * returns the latest AlertDialog; click() presses a button and idles the looper so its listener
 * runs. A temporary SecurityManager turns System.exit into a SecurityException so the forced case
 * can be observed.
 */
package com.games.gp.sdks.analysis.firebase;

import static com.games.gp.sdks.analysis.firebase.FirebaseTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.games.gp.sdks.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class FirebaseUpdateDialogTest {
    private Activity activity;
    private int version;

    @Before
    public void setUp() {
        activity = unityStart();
        startModules(activity, "loadTypeV2", 0);
        // Read once here, so every flag string is built relative to the installed version code.
        version = Utils.getVersionCode(activity);
    }

    private AlertDialog check(String checkUpdate, String updateMsg) {
        remoteValues("checkUpdate", checkUpdate, "updateMsg", updateMsg);
        FirebaseRemoteConfigManager.checkUpdate();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A dialog button's listener runs from the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void olderVersionShowsTheDialogWhoseButtonOpensTheStore() {
        AlertDialog dialog = check("1_" + (version + 1), "");
        assertEquals("Update available", shadowOf(dialog).getTitle().toString());
        assertEquals("A new version is available on Google Play.", shadowOf(dialog).getMessage().toString());
        // The positive button is expected to open the store page for this package with ACTION_VIEW
        // and then dismiss the dialog.
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateMsgJsonReplacesTheResourceTexts() {
        // The JSON fields title, message, btnConfirm and btnCancel each replace one of the default
        // texts.
        AlertDialog dialog = check("1_" + (version + 1),
                "{\"title\":\"New!\",\"message\":\"Get it\",\"btnConfirm\":\"Go\",\"btnCancel\":\"Later\"}");
        assertEquals("New!", shadowOf(dialog).getTitle().toString());
        assertEquals("Get it", shadowOf(dialog).getMessage().toString());
        assertEquals("Go", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void noDialogForTheCurrentVersionOrABadValue() {
        // The cases are an equal version, a lower version, no underscore, a non-numeric type and a
        // non-numeric version; none may show a dialog.
        for (String flags : new String[]{"1_" + version, "2_" + (version - 1), "1", "x_" + (version + 1), "1_y"}) {
            check(flags, "");
            assertTrue(flags, ShadowDialog.getShownDialogs().isEmpty());
        }
    }

    /** Type 2 forces the update: leaving the dialog exits the game; any other type lets it go on. */
    @Test
    public void onlyType2IsForced() {
        assertFalse(cancelExits("3_" + (version + 1)));
        assertTrue(cancelExits("2_" + (version + 1)));
    }

    /**
     * SecurityManager is deprecated for removal in newer JDKs, so the warning is silenced here.
     */
    @SuppressWarnings("removal")
    private boolean cancelExits(String flags) {
        AlertDialog dialog = check(flags, "");
        SecurityManager before = System.getSecurityManager();
        // checkPermission accepts everything, so restoring the old manager still works; only exit
        // throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The listener runs on this thread during the idle, so an exit attempt surfaces here
            // as a SecurityException.
            click(dialog, DialogInterface.BUTTON_NEGATIVE);
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(before);
        }
    }
}
