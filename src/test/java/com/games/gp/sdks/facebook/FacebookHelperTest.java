/*
 * Calls FacebookHelper the way the game does and reads the results from static records:
 * AppEventsLogger.logged, ShareDialog.shown, GameRequestDialog.recipients and AppLinkData.fetches.
 * setUp builds and sets the current activity and resets the app id check. It also clears the
 * access token and the records, and registers the activity-result listener that receives login
 * results. Answers are posted, so tests idle the main looper before reading them. The last test
 * removes the app id from the package metadata and expects every call to do nothing.
 */
package com.games.gp.sdks.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.games.gp.sdks.data.ActivityResultData;
import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.OnResultListener;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ModuleManager;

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

/** FacebookHelper as the game calls it, and the Facebook rules. */
@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {
    /**
     * Preference key for the deferred-link marker: tests set it to 0 and expect 1 once a fetch has
     * been made.
     */
    private static final String DEEP_LINK_DONE = "__facebook_deep_link_init_status__";
    private Activity activity;
    /**
     * Feeding this listener a LOGIN_REQUEST_CODE result completes a login that sendGameRequest has
     * started.
     */
    private OnResultListener results;
    private final List<String> answers = new ArrayList<>();

    /**
     * Records tag, ok and message as one string, for example "second:" with true and 2 gives
     * "second:true,2".
     */
    private Action2<Boolean, String> answer(final String tag) {
        return (ok, msg) -> answers.add(tag + ok + "," + msg);
    }

    /** The app id check is kept per process: start each test from "not yet checked". */
    private static void forgetAppIdCheck() throws Exception {
        // _isEnable is static, so the field is written with a null target; -1 marks the check as
        // not yet made, so the next call reads the app id again.
        java.lang.reflect.Field f = FacebookShareManager.class.getDeclaredField("_isEnable");
        f.setAccessible(true);
        f.setInt(null, -1);
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        forgetAppIdCheck();
        // Each test starts logged out, which makes sendGameRequest log in first.
        AccessToken.setCurrentAccessToken(null);
        AppEventsLogger.logged.clear();
        ShareDialog.shown.clear();
        GameRequestDialog.recipients.clear();
        results = FacebookHelper.RegisterActivityResultListener(activity);
    }

    @After
    public void tearDown() throws Exception {
        // Resetting after the test as well keeps a result cached without the app id out of later
        // tests.
        forgetAppIdCheck();
    }

    @Test
    public void eventsAreLoggedWithTheirValuesAndParameters() {
        // Seven calls give seven lines in call order, each as name, tab, value, tab, parameters;
        // events without a value leave the middle field empty.
        FacebookHelper.logSubscribeEvent("order-1", "USD", 4.99);
        FacebookHelper.logD2Retention();
        FacebookHelper.logD7Retention();
        FacebookHelper.sendAppActivatedEvent();
        FacebookHelper.logPurchaseEvent("USD", 0.99f);
        FacebookHelper.sendCompletedRegistrationEvent();
        FacebookHelper.logAdDisplayEvent("admob");

        List<String> logged = AppEventsLogger.logged;
        assertEquals(7, logged.size());
        assertEquals("Subscribe\t4.99\t{fb_currency=USD, fb_order_id=order-1}", logged.get(0));
        assertEquals("fb_mobile_d2_retention\t\t{}", logged.get(1));
        assertEquals("fb_mobile_d7_retention\t\t{}", logged.get(2));
        assertEquals("fb_mobile_activate_app\t\t{}", logged.get(3));
        assertEquals("fb_mobile_purchase\t0.99\t{fb_currency=USD}", logged.get(4));
        // The registration method's value is not fixed, so only the prefix is checked.
        assertTrue(logged.get(5).startsWith("fb_mobile_complete_registration\t\t{fb_registration_method="));
        assertEquals("AdImpression\t\t{ad_type=admob}", logged.get(6));
    }

    @Test
    public void zeroOrNegativePriceIsNotLogged() {
        // A price of 0 or below is skipped, so neither call logs a line.
        FacebookHelper.logPurchaseEvent("USD", 0f);
        FacebookHelper.logPurchaseEvent("USD", -1.5f);
        assertEquals(0, AppEventsLogger.logged.size());
    }

    @Test
    public void startAppFetchesTheDeferredLinkOncePerInstall() {
        // With the marker reset, the first startApp fetches and sets it to 1 once the looper has
        // run. The second call then answers null without asking Facebook.
        DataCenter.SetIntToSp(DEEP_LINK_DONE, 0);
        int fetches = AppLinkData.fetches;
        List<Uri> links = new ArrayList<>();

        FacebookHelper.startApp(links::add);
        ShadowLooper.idleMainLooper();
        FacebookHelper.startApp(links::add);

        // Both answer empty; only the first one asked Facebook.
        assertEquals(Arrays.asList((Uri) null, null), links);
        assertEquals(fetches + 1, AppLinkData.fetches);
        assertEquals(1, DataCenter.GetIntFromSp(DEEP_LINK_DONE, 0));
    }

    @Test
    public void jumpToFBPageOnlyWhenTheFacebookAppIsInstalled() {
        // Without com.facebook.katana installed nothing starts. Once it is installed, the intent
        // targets that package with the page URI as data.
        FacebookHelper.jumpToFBPage("fb://page/123");
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo katana = new PackageInfo();
        katana.packageName = "com.facebook.katana";
        katana.applicationInfo = new ApplicationInfo();
        katana.applicationInfo.packageName = katana.packageName;
        shadowOf(activity.getPackageManager()).installPackage(katana);
        FacebookHelper.jumpToFBPage("fb://page/123");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", started.getPackage());
        assertEquals(Uri.parse("fb://page/123"), started.getData());
    }

    @Test
    public void gameRequestLogsInFirstThenReportsTheRecipientCount() {
        // A cancelled login ends the request with an answer.
        FacebookHelper.sendGameRequest("Play with me", answer("first:"));
        // A cancelled login ends the request with false and "error".
        results.OnResult(true, new ActivityResultData(CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("first:false,error"), answers);

        GameRequestDialog.recipients.addAll(Arrays.asList("friend-1", "friend-2"));
        // With two recipients queued, the request waits for the login result, then answers with
        // the recipient count.
        FacebookHelper.sendGameRequest("Play with me", answer("second:"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size()); // waits for the login's activity result
        results.OnResult(true, new ActivityResultData(CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, null));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("first:false,error", "second:true,2"), answers);
    }

    @Test
    public void loginUiLogsInThroughTheActivityResultThatModuleManagerRegisters() {
        // InitModules hooks FacebookHelper's result handling into LEventsManager, so a login
        // result sent there logs in. The following request then needs no login and answers at
        // once.
        ModuleManager.InitModules(activity);
        FacebookHelper.loginUi();
        LEventsManager.sendOnActivityResult(activity, CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertFalse(AccessToken.getCurrentAccessToken().isExpired());

        GameRequestDialog.recipients.add("friend-1");
        FacebookHelper.sendGameRequest("Play with me", answer("request:"));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("request:true,1"), answers);
    }

    @Test
    public void shareSendsStoreLinkDynamicLinkOrPhotoEachToItsOwnCallback() {
        // An empty argument shares the Play Store link with a referrer of utm_source=FB. The
        // literal "dynmic" shares a share-host link with the app id. Any other argument is taken
        // as a file path and shared as a photo, and each share answers its own callback.
        FacebookHelper.share("", answer("store:"));
        FacebookHelper.share("dynmic", answer("dynamic:"));
        FacebookHelper.share("/sdcard/shot.png", answer("photo:"));
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("store:true,", "dynamic:true,", "photo:true,"), answers);
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName()
                        + "&referrer=utm_source%3DFB",
                ((ShareLinkContent) ShareDialog.shown.get(0)).getContentUrl().toString());
        assertTrue(((ShareLinkContent) ShareDialog.shown.get(1)).getContentUrl().toString()
                .startsWith("https://api.sharehost.example/Fbshare?app_id="));
        assertEquals("file:///sdcard/shot.png",
                ((SharePhotoContent) ShareDialog.shown.get(2)).getPhotos().get(0).getImageUrl().toString());
    }

    @Test
    public void everythingIsOffWithoutTheFacebookAppId() {
        // The app id metadata is removed and the check was reset in setUp. Every call below must
        // therefore log nothing, share nothing, skip the fetch, leave the link callback uncalled
        // and give no answer, and even an OK login result leaves no token.
        PackageInfo self = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        self.applicationInfo.metaData.remove("com.facebook.sdk.ApplicationId");
        DataCenter.SetIntToSp(DEEP_LINK_DONE, 0);
        int fetches = AppLinkData.fetches;
        List<Uri> links = new ArrayList<>();

        FacebookHelper.logSubscribeEvent("order-1", "USD", 4.99);
        FacebookHelper.logPurchaseEvent("USD", 0.99f);
        FacebookHelper.logAdDisplayEvent("admob");
        FacebookHelper.startApp(links::add);
        FacebookHelper.share("", answer("share:"));
        FacebookHelper.sendGameRequest("Play with me", answer("request:"));
        results.OnResult(true, new ActivityResultData(CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, null));
        ShadowLooper.idleMainLooper();

        assertEquals(0, AppEventsLogger.logged.size());
        assertEquals(0, ShareDialog.shown.size());
        assertEquals(fetches, AppLinkData.fetches);
        assertTrue(links.isEmpty());
        assertTrue(answers.isEmpty());
        assertNull(AccessToken.getCurrentAccessToken());
    }
}
