/*
 * Drives AdHelper.load and AdHelper.show with JSON requests built the way Unity sends them, then
 * checks the answers each ad channel posts back into UnityPlayer.messages. Every request carries a
 * fresh revert tag, so answers() can pick one request's lines out of the shared message list.
 * await() idles Robolectric's main looper until that many answers arrive or five seconds pass.
 * Full-screen cases load and then show with the same request, while banner cases load and then
 * show with a second request that carries position and colour. Some tests flip static switches on
 * library classes and restore them in finally blocks, so later tests see the default behaviour.
 */
package com.games.gp.sdks.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ads.newad.BannerManager;
import com.games.gp.sdks.utils.GlobalHelper;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The ad jobs and rules, driven through AdHelper.load/show as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    /**
     * Static, so it is shared by every test in the run; revert tags stay unique even when tests
     * reuse the same unit ids.
     */
    private static final AtomicInteger seq = new AtomicInteger();
    private Activity activity;

    @Before
    public void setUp() {
        // setup() drives the activity to resumed, so banner code can find its content view; both
        // static holders are set because load and show read the current activity from them.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        GlobalHelper.setCurrentActivity(activity);
        // Locked like every other read of the list here; clearing it keeps answers() from meeting
        // lines whose payload is not JSON.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear(); // other classes' SDKLinkUI messages (e.g. onFireToken) are no ad answers
        }
    }

    /** Builds a request with a fresh revert tag; extra holds key/value pairs. */
    private static String req(String plat, String type, String unit, Object... extra) throws Exception {
        // Example: the call that raises seq to 3 gets revert "r3", and only answers echoing "r3"
        // count for it.
        JSONObject o = new JSONObject().put("plat", plat).put("type", type).put("appId", "app1")
                .put("appKey", "key1").put("appUnit", unit).put("revert", "r" + seq.incrementAndGet());
        // Pairs are read two at a time, so an odd-length extra throws
        // ArrayIndexOutOfBoundsException; a later key overwrites an earlier one, as the empty
        // appId in the mobvista test does.
        for (int i = 0; i < extra.length; i += 2) o.put((String) extra[i], extra[i + 1]);
        return o.toString();
    }

    private static String revert(String req) throws Exception {
        return new JSONObject(req).getString("revert");
    }

    /** "method msg" of every SDKLinkUI answer for this request, in order. */
    private static List<String> answers(String req) throws Exception {
        List<String> out = new ArrayList<>();
        String tag = revert(req);
        synchronized (UnityPlayer.messages) {
            for (String line : UnityPlayer.messages) {
                // A line is target, method and payload joined by tabs; the limit of 3 keeps any
                // tab inside the JSON in the third part.
                String[] p = line.split("\t", 3);
                if (!p[0].equals("SDKLinkUI") || p.length < 3) continue;
                // new JSONObject throws on a payload that is not JSON, such as a bare token, so
                // such lines must be gone from the list before this runs.
                JSONObject m = new JSONObject(p[2]);
                // Example: a payload with revert "r4" and msg "1" under method onClose gives
                // "onClose 1"; an empty msg trims to just the method name.
                if (tag.equals(m.optString("revert"))) out.add((p[1] + " " + m.optString("msg")).trim());
            }
        }
        return out;
    }

    /** Idles the main looper (and its clock) until the request has n answers, then returns them. */
    private static List<String> await(String req, int n) throws Exception {
        // The deadline uses wall-clock time because the looper's clock only moves when it is
        // idled, so it cannot bound the wait.
        long end = System.currentTimeMillis() + 5000;
        while (answers(req).size() < n && System.currentTimeMillis() < end) {
            // Advancing the looper clock by 50 ms runs posted and delayed callbacks; the short
            // sleep gives work on other threads time to post.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // One more 200 ms idle after the count is reached lets trailing answers arrive, so callers
        // comparing whole lists also catch unexpected extra messages.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // On timeout this returns fewer than n lines, and the callers' assertEquals then fails
        // while showing the partial list.
        return answers(req);
    }

    /** Loads then shows one full-screen ad with the same request, as Unity does; returns the show's answers. */
    private static List<String> loadAndShow(String plat, String type, String unit, int showAnswers) throws Exception {
        String r = req(plat, type, unit);
        AdHelper.load(r);
        assertEquals(Arrays.asList("onLoadSuccess"), await(r, 1));
        AdHelper.show(r);
        // The load answer is still first in the list, so show answers are counted on top of it:
        // with showAnswers 3 it waits for 4 lines and returns the last 3.
        List<String> a = await(r, 1 + showAnswers);
        return a.subList(1, a.size());
    }

    /**
     * The show answers expected from a full-screen ad played to its end, with msg "1" on start and
     * close.
     */
    private static final List<String> PLAYED = Arrays.asList("onStartShow 1", "onPlaySuccess", "onClose 1");

    private static RelativeLayout.LayoutParams showBanner(String plat, String unit, boolean bottom, String color) throws Exception {
        String r = req(plat, "banner", unit);
        AdHelper.load(r);
        assertEquals(Arrays.asList("onLoadSuccess"), await(r, 1));
        // The show uses a new request, so its answers are counted from zero; bottom and bgColor
        // are the extras that banner placement reads.
        String s = req(plat, "banner", unit, "bottom", bottom, "bgColor", color);
        AdHelper.show(s);
        assertEquals(Arrays.asList("onPlaySuccess"), await(s, 1));
        View v = BannerManager.getBannerView(unit);
        assertEquals(View.VISIBLE, v.getVisibility());
        // Returned so callers can check which ALIGN_PARENT rule the show set.
        return (RelativeLayout.LayoutParams) v.getLayoutParams();
    }

    @Test
    public void admobFullScreenAds() throws Exception {
        // Types "ad" and "video" are both expected to give the same three show answers.
        assertEquals(PLAYED, loadAndShow("admob", "ad", "admob-int", 3));
        assertEquals(PLAYED, loadAndShow("admob", "video", "admob-rv", 3));
        // App-open ads show as soon as they load.
        String o = req("admob", "openad", "admob-open");
        AdHelper.load(o);
        // No show call is made: all three answers come from the load alone, and no onClose is
        // expected within the wait.
        assertEquals(Arrays.asList("onLoadSuccess", "onStartShow 1", "onPlaySuccess"), await(o, 3));
    }

    @Test
    public void admobBannerTopOrBottomWithColourShownAgainWithoutReadding() throws Exception {
        RelativeLayout.LayoutParams lp = showBanner("admob", "admob-banner", true, "#FF0000");
        assertTrue(lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != 0);
        View banner = BannerManager.getBannerView("admob-banner");
        RelativeLayout container = (RelativeLayout) banner.getParent();
        // The banner sits inside its own RelativeLayout, which is added to the activity's content
        // view.
        assertSame(activity.findViewById(android.R.id.content), container.getParent());
        assertEquals(0xFFFF0000, ((ColorDrawable) banner.getBackground()).getColor());
        assertEquals(null, container.getBackground()); // the game stays visible around the banner
        int children = container.getChildCount();
        // A second show without bgColor and with bottom false moves the same banner to the top.
        String s = req("admob", "banner", "admob-banner", "bottom", false);
        AdHelper.show(s);
        assertEquals(Arrays.asList("onPlaySuccess"), await(s, 1));
        assertSame(container, banner.getParent());
        // The same parent and child count show that reshowing reuses the existing view rather than
        // adding another.
        assertEquals(children, container.getChildCount());
        lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertTrue(lp.getRule(RelativeLayout.ALIGN_PARENT_TOP) != 0);
        // The bottom rule reads 0, so the old rule is removed rather than left beside the new top
        // rule.
        assertEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
    }

    @Test
    public void admobMediationBannerInterstitialRewarded() throws Exception {
        assertEquals(PLAYED, loadAndShow("admobmediation", "ad", "med-int", 3));
        assertEquals(PLAYED, loadAndShow("admobmediation", "video", "med-rv", 3));
        // An empty bgColor is still expected to show the banner at the top.
        showBanner("admobmediation", "med-banner", false, "");
    }

    /** The loads are made before MBridge's init has answered: each waits for it, and only the first starts it. */
    @Test
    public void mobvistaVideosWaitForInitAndNotReady() throws Exception {
        String a = req("mobvista", "ad", "mv-iv");
        String v = req("mobvista", "video", "mv-rv");
        // The empty appId replaces app1 through req's extras, yet this load is still expected to
        // succeed, since the first load already started the init.
        String x = req("mobvista", "video", "mv-rv-x", "appId", ""); // an init with it would fail
        AdHelper.load(a);
        AdHelper.load(v);
        AdHelper.load(x);
        // The three loads were issued back to back without waiting, so each answer arrives only
        // after the shared init finishes.
        assertEquals(Arrays.asList("onLoadSuccess"), await(a, 1));
        assertEquals(Arrays.asList("onLoadSuccess"), await(v, 1));
        assertEquals(Arrays.asList("onLoadSuccess"), await(x, 1));
        for (String r : new String[]{a, v}) {
            AdHelper.show(r);
            // Each list still holds its load answer, so four lines are awaited and the first is
            // skipped.
            assertEquals(PLAYED, await(r, 4).subList(1, 4));
        }
        String e = req("mobvista", "video", "");
        AdHelper.load(e);
        // An empty unit fails at load with that message rather than waiting on init.
        assertEquals(Arrays.asList("onLoadFail unit id is empty"), await(e, 1));
        String s = req("mobvista", "video", "");
        AdHelper.show(s);
        // A new request for the same empty unit gets "not ready" on show, because no load
        // succeeded for it.
        assertEquals(Arrays.asList("onPlayFail not ready"), await(s, 1));
        // The expectation stays PLAYED, so for this channel a video closed before its end still
        // counts as played.
        MBInterstitialVideoHandler.completeView = false; // the user closes the video early
        try {
            assertEquals(PLAYED, loadAndShow("mobvista", "ad", "mv-iv-closed", 3));
        } finally {
            // Restored in finally so a failed assertion cannot leak the switch into other tests.
            MBInterstitialVideoHandler.completeView = true;
        }
    }

    @Test
    public void facebookBannerInterstitialRewarded() throws Exception {
        assertEquals(PLAYED, loadAndShow("facebook", "ad", "fb-int", 3));
        assertEquals(PLAYED, loadAndShow("facebook", "video", "fb-rv", 3));
        showBanner("facebook", "fb-banner", true, "");
    }

    @Test
    public void pangleFullScreenAndRewardVideo() throws Exception {
        assertEquals(PLAYED, loadAndShow("tt", "ad", "tt-fs", 3));
        // Both plat names "tt" and "toutiao" are expected to load and play.
        assertEquals(PLAYED, loadAndShow("toutiao", "video", "tt-rv", 3));
    }

    @Test
    public void unityBannerInterstitialRewarded() throws Exception {
        assertEquals(PLAYED, loadAndShow("unity", "video", "unity-rv", 3));
        assertEquals(PLAYED, loadAndShow("unity", "ad", "unity-int", 3));
        showBanner("unity", "unity-banner", true, "");
    }

    /** Also the rule: a failed channel init answers every load with "init fail". */
    @Test
    public void gmgAnswersInitFail() throws Exception {
        // Two rounds: the second load must also fail with "init fail", so a failed init is neither
        // retried into success nor left unanswered.
        for (int i = 0; i < 2; i++) {
            String r = req("gmg", "video", "u1");
            AdHelper.load(r);
            assertEquals(Arrays.asList("onLoadFail init fail"), await(r, 1));
        }
    }

    @Test
    public void emptyUnitFailsToLoadAndShowWithoutCacheAnswersCacheError() throws Exception {
        for (String plat : new String[]{"admob", "admobmediation", "facebook", "tt", "unity"}) {
            String r = req(plat, "ad", "");
            AdHelper.load(r);
            // Only the method name is compared because the failure text differs per channel; the
            // plat serves as the assertion message.
            assertEquals(plat, "onLoadFail", await(r, 1).get(0).split(" ")[0]);
        }
        for (String plat : new String[]{"admob", "admobmediation"}) {
            String b = req(plat, "banner", "");
            AdHelper.load(b);
            // The whole list is compared here, so these banner failures must carry an empty msg.
            assertEquals(plat, Arrays.asList("onLoadFail"), await(b, 1));
        }
        for (String plat : new String[]{"admob", "facebook", "tt", "unity"}) {
            // The unit was never loaded, so show is expected to answer "cache error" for these
            // four channels.
            String s = req(plat, "video", "never-loaded");
            AdHelper.show(s);
            assertEquals(plat, Arrays.asList("onPlayFail cache error"), await(s, 1));
        }
    }

    @Test
    public void rewardedClosedWithoutRewardAnswersSkip() throws Exception {
        RewardedAd.userEarnsReward = false;
        try {
            // A rewarded ad closed without a reward answers "onPlayFail skip" between start and
            // close instead of onPlaySuccess.
            assertEquals(Arrays.asList("onStartShow 1", "onPlayFail skip", "onClose 1"),
                    loadAndShow("admob", "video", "admob-rv-skip", 3));
        } finally {
            RewardedAd.userEarnsReward = true;
        }
        // Unity Ads: a skipped rewarded ad earns nothing, a skipped interstitial still counts as played.
        UnityAds.showCompletion = UnityAds.UnityAdsShowCompletionState.SKIPPED;
        try {
            assertEquals(Arrays.asList("onStartShow 1", "onPlayFail skip", "onClose 1"),
                    loadAndShow("unity", "video", "unity-rv-skip", 3));
            // The same skipped state on type "ad" still yields PLAYED.
            assertEquals(PLAYED, loadAndShow("unity", "ad", "unity-int-skip", 3));
        } finally {
            UnityAds.showCompletion = UnityAds.UnityAdsShowCompletionState.COMPLETED;
        }
    }

    @Test
    public void bannerOfAnotherChannelIsHidden() throws Exception {
        showBanner("admob", "hide-admob", true, "");
        showBanner("facebook", "hide-fb", true, "");
        // Showing a facebook banner hides the admob one.
        assertEquals(View.GONE, BannerManager.getBannerView("hide-admob").getVisibility());
        String s = req("admob", "banner", "hide-admob");
        AdHelper.show(s);
        assertEquals(Arrays.asList("onPlaySuccess"), await(s, 1));
        // Reshowing the admob banner makes it visible again and hides the facebook one, so only
        // one of the two is visible at a time.
        assertEquals(View.VISIBLE, BannerManager.getBannerView("hide-admob").getVisibility());
        assertEquals(View.GONE, BannerManager.getBannerView("hide-fb").getVisibility());
    }

    @Test
    public void unknownChannelAnswersLoadFail() throws Exception {
        for (String plat : new String[]{"vivo", "nosuch"}) {
            String r = req(plat, "ad", "u1");
            AdHelper.load(r);
            List<String> a = await(r, 1);
            assertNotNull(a);
            // startsWith is used because the failure text is not fixed; the plat and the list make
            // up the failure message.
            assertTrue(plat + a, a.size() == 1 && a.get(0).startsWith("onLoadFail"));
        }
    }
}
