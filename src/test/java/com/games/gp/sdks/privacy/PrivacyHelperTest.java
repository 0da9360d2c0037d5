/*
 * Drives PrivacyHelper.loadPrivacy through UserMessagingPlatform's static consentStatus,
 * formAvailable and formLoadError fields and checks the Boolean each call gives its callback. Each
 * test sets those fields and calls load, which adds the answer to a shared list and then runs the
 * main looper. The test then compares the whole list, so the answers are checked in call order.
 * The fields are reset after each test because they are static and would otherwise carry into the
 * next one.
 */
package com.games.gp.sdks.privacy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.games.gp.sdks.utils.GlobalHelper;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** PrivacyHelper.loadPrivacy answers from the consent flow. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyHelperTest {
    /**
     * One entry for each load call, in the order the callbacks fired; a call that never answers
     * leaves the list short, and the list comparison then fails.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void setUp() {
        GlobalHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void resetConsent() {
        UserMessagingPlatform.consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED;
        UserMessagingPlatform.formAvailable = true;
        UserMessagingPlatform.formLoadError = null;
    }

    private void load() {
        PrivacyHelper.loadPrivacy(answers::add);
        // Runs everything posted to the main looper, so an answer delivered there is in the list
        // before load returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void trueWhenConsentIsNotRequiredOrAfterTheFormIsDismissed() {
        UserMessagingPlatform.formAvailable = false;
        load(); // not required: no form needed

        UserMessagingPlatform.formAvailable = true;
        UserMessagingPlatform.consentStatus = ConsentInformation.ConsentStatus.REQUIRED;
        load(); // the form is shown and dismissed

        assertEquals(Arrays.asList(true, true), answers);
        // Showing and then dismissing the form moves the shared status from REQUIRED to OBTAINED.
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, UserMessagingPlatform.consentStatus);
    }

    @Test
    public void falseWhenNoFormIsAvailableOrItFailsToLoad() {
        UserMessagingPlatform.consentStatus = ConsentInformation.ConsentStatus.REQUIRED;
        UserMessagingPlatform.formAvailable = false;
        load();

        UserMessagingPlatform.formAvailable = true;
        UserMessagingPlatform.formLoadError = "no network";
        load();

        assertEquals(Arrays.asList(false, false), answers);
    }
}
