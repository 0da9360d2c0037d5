/*
 * Tests PayChecker's server calls and its retry log, checker.log. The first test shows that the
 * local server refuses a pay check, a month-stat check and a month-stat update, each with a
 * non-empty msg. In the same test an order request succeeds with an order id, and the refused
 * check is not logged. The second test drives the log: a check with no reply is written with times
 * 1, each retry with no reply raises times, the sixth try drops the entry, and flushLogs empties
 * the log once the server answers. Callbacks hand their answers to the test thread through a
 * bounded queue.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.utils.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** PayChecker against the stand-in server, and the check log's rules. */
@RunWith(RobolectricTestRunner.class)
public class PayCheckerTest extends PayTestBase {
    /**
     * The queue holds up to 4 answers. add throws IllegalStateException when it is full, so more
     * than four unread answers would fail inside the callback.
     */
    private final BlockingQueue<Object[]> answers = new ArrayBlockingQueue<>(4);

    private Object[] answer() throws Exception {
        // Waits up to 15 s for the next callback, and fails the test if none arrives.
        Object[] a = answers.poll(15, TimeUnit.SECONDS);
        assertTrue("no answer", a != null);
        return a;
    }

    private void assertRefused() throws Exception {
        Object[] a = answer();
        assertEquals(false, a[0]);
        assertFalse("the server's msg", ((String) a[1]).isEmpty());
    }

    private JSONArray log() {
        // Returns null when the file is absent, which the check at the end of the first test
        // allows.
        return FileUtil.readJSONArray(new File(activity.getFilesDir(), "checker.log"));
    }

    @Test
    public void serverPaths_refuseChecksWithTheirMsg_andIssueOrders() throws Exception {
        PayChecker.doCheck(new JSONObject().put("product_id", "gem7"), "gp", (ok, msg) -> answers.add(new Object[]{ok, msg}));
        assertRefused();
        PayChecker.doCheckMonthStats(new JSONObject().put("product_id", "vip7"), (ok, msg) -> answers.add(new Object[]{ok, msg}));
        assertRefused();
        PayChecker.updateMonthStats(new JSONObject().put("product_id", "vip7"), (ok, msg) -> answers.add(new Object[]{ok, msg}));
        assertRefused();

        BuyInfo info = new BuyInfo();
        info.chargeId = "gem7";
        info.chargeName = "Gems";
        info.chargePrice = "0.99";
        OrderUtils.requestOrder(info, "gp", (ok, orderId) -> answers.add(new Object[]{ok, orderId}));
        Object[] order = answer();
        assertEquals(true, order[0]);
        assertFalse(((String) order[1]).isEmpty());
        assertTrue("a refused check is not logged for retry", log() == null || log().length() == 0);
    }

    @Test
    public void checkLog_writtenOnEmptyReply_droppedAfterFiveTries_flushedOnceTheServerAnswers() throws Exception {
        serverDown();
        // The callback is null here: only the log file is checked.
        PayChecker.doCheck(new JSONObject().put("product_id", "gem8"), "gp", null);
        assertEquals(1, log().length());
        assertEquals(1, log().getJSONObject(0).getInt("times"));
        // The first check wrote times 1; these four retries take it to 2, 3, 4 and 5, keeping a
        // single entry.
        for (int times = 2; times <= 5; times++) {
            // a retry, as flushLogs makes it, with no reply again
            PayChecker.doCheck(log().getJSONObject(0), "gp", null);
            assertEquals(1, log().length());
            assertEquals(times, log().getJSONObject(0).getInt("times"));
        }
        // The sixth try with no reply removes the entry instead of raising times to 6.
        PayChecker.doCheck(log().getJSONObject(0), "gp", null);
        assertEquals(0, log().length());

        PayChecker.doCheck(new JSONObject().put("product_id", "gem8"), "gp", null);
        assertEquals(1, log().length());
        serverUp();
        // flushLogs finishes off the test thread, so the loop polls for up to 15 s until the log
        // is empty.
        PayChecker.flushLogs(true);
        long end = System.currentTimeMillis() + 15000;
        while (log().length() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("answered (refused) checks leave the log", 0, log().length());
    }
}
