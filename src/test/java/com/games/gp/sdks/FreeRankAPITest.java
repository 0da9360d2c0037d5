/*
 * Exercises FreeRankAPI's rank calls against the test game server: scores submitted and increased
 * for one user, a reused nonce, a second user with a higher score, the near-rank and paged lists,
 * and the types listed in the config. Each call gets callback names made of await's prefix plus
 * "ok" or "fail", so await reports which one fired along with the reply. ok asserts the success
 * path and parses the reply's data.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FreeRankAPI answers SDKLinkUI's success method with the reply, its fail method with "". */
@RunWith(RobolectricTestRunner.class)
public class FreeRankAPITest extends GameServerTestBase {

    private static JSONObject ok(String[] got) throws Exception {
        // got holds the method-name suffix and the message, for example {"ok", reply}; anything
        // else means the fail callback ran.
        assertEquals("ok", got[0]);
        return new JSONObject(data(got[1]));
    }

    @Test
    public void scoresRanksAndConfig() throws Exception {
        // Fresh names give each run its own user and rank type, so scores left on the server by
        // earlier runs cannot change the ranks.
        String uid = login(fresh("ranker")), type = fresh("weekly");
        JSONObject my = ok(await("SDKLinkUI", m -> FreeRankAPI.submitScore(type, 50, "e1", 1L, type + "a", m + "ok", m + "fail")))
                .getJSONObject("my");
        assertEquals(50, my.getInt("score"));
        assertEquals(1, my.getInt("rank"));
        // increaseScore adds to the stored score: 50 + 5 gives 55.
        assertEquals(55, ok(await("SDKLinkUI", m -> FreeRankAPI.increaseScore(type, 5, "e2", 2L, type + "b", m + "ok", m + "fail")))
                .getJSONObject("my").getInt("score"));
        assertEquals(55, ok(await("SDKLinkUI", m -> FreeRankAPI.submitScore(type, 10, "e3", 3L, type + "c", m + "ok", m + "fail")))
                .getJSONObject("my").getInt("score"));    // submit keeps the best
        // The fifth argument repeats type + "c" from the call before, so the server answers with
        // status 0 even though 99 beats the best score.
        String[] replay = await("SDKLinkUI", m -> FreeRankAPI.submitScore(type, 99, "", 4L, type + "c", m + "ok", m + "fail"));
        assertEquals(0, status(replay[1]));                // a used nonce is refused

        // A second user on the same type takes the lead with 60, which moves the first user to
        // rank 2.
        login(fresh("rival"));
        ok(await("SDKLinkUI", m -> FreeRankAPI.submitScore(type, 60, "", 5L, type + "d", m + "ok", m + "fail")));
        // With only two users on the type, the near list holds both of them.
        JSONObject near = ok(await("SDKLinkUI", m -> FreeRankAPI.getNearRank(type, 1, m + "ok", m + "fail")));
        assertEquals(2, near.getJSONArray("list").length());
        // The first entry here is the first user at rank 2, behind the rival's 60.
        JSONObject page = ok(await("SDKLinkUI", m -> FreeRankAPI.getRanksT(type, 2, 10, m + "ok", m + "fail")));
        assertEquals(uid, page.getJSONArray("list").getJSONObject(0).getString("uid"));
        assertEquals(2, page.getJSONArray("list").getJSONObject(0).getInt("rank"));
        assertTrue(ok(await("SDKLinkUI", m -> FreeRankAPI.getConfig(m + "ok", m + "fail"))).getJSONArray("types").toString().contains(type));
    }

    @Test
    public void failedRequestGoesToFailMethod() throws Exception {
        // Every request now goes to a closed port, so the fail callback runs with an empty
        // message.
        serverDown();
        assertArrayEquals(new String[]{"fail", ""}, await("SDKLinkUI", m -> FreeRankAPI.getConfig(m + "ok", m + "fail")));
    }
}
