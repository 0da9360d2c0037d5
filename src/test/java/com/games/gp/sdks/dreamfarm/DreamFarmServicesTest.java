/*
 * Runs dreamfarm's archive, activity, mail and monitor APIs against the GameServerTestBase server,
 * each call awaited through call and read with data or status. A fresh farmer is logged in first,
 * so archives and mail start empty or at their default for that user. A server that is down
 * answers an empty string.
 */
package com.games.gp.sdks.dreamfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.GameServerTestBase;
import com.games.gp.sdks.dreamfarm.activity.DreamFarmActivityAPI;
import com.games.gp.sdks.dreamfarm.archive.ArchiveAPI;
import com.games.gp.sdks.dreamfarm.mail.MailAPI;
import com.games.gp.sdks.dreamfarm.monitor.MonitorAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dreamfarm's archives, activities, mail and monitor. */
@RunWith(RobolectricTestRunner.class)
public class DreamFarmServicesTest extends GameServerTestBase {

    @Test
    public void archiveUploadThenGetByKeysAndAll() throws Exception {
        login(fresh("farmer"));
        // getArchies with key farm returns only that entry, getAllArchives returns both, and an
        // empty upload is refused.
        data(call(m -> ArchiveAPI.uploadArchive("{\"farm\":\"3 cows\",\"barn\":\"hay\"}", OBJ, m)));
        assertEquals("{\"farm\":\"3 cows\"}", data(call(m -> ArchiveAPI.getArchies("farm", OBJ, m))));
        JSONObject all = new JSONObject(data(call(m -> ArchiveAPI.getAllArchives(OBJ, m))));
        assertEquals("hay", all.getString("barn"));
        assertEquals(0, status(call(m -> ArchiveAPI.uploadArchive("", OBJ, m))));
    }

    @Test
    public void activitiesMailAndMonitor() throws Exception {
        login(fresh("farmer"));
        // An unknown activity name is answered with open 0, not with a refusal.
        assertTrue(data(call(m -> DreamFarmActivityAPI.getActivity(OBJ, m))).contains("\"daily_sign\""));
        assertEquals(1, new JSONObject(data(call(m -> DreamFarmActivityAPI.check("daily_sign", OBJ, m)))).getInt("open"));
        assertEquals(0, new JSONObject(data(call(m -> DreamFarmActivityAPI.check("no_such", OBJ, m)))).getInt("open"));

        // The first mail starts unreceived. Receiving id 1 marks it, a second receive is refused,
        // and the list then shows it as received.
        assertEquals(0, new JSONArray(data(call(m -> MailAPI.getMails(OBJ, m)))).getJSONObject(0).getInt("received"));
        assertEquals(1, new JSONArray(data(call(m -> MailAPI.receiveMails("1", OBJ, m)))).getJSONObject(0).getInt("received"));
        assertEquals(0, status(call(m -> MailAPI.receiveMails("1", OBJ, m))));   // received once
        assertEquals(1, new JSONArray(data(call(m -> MailAPI.getMails(OBJ, m)))).getJSONObject(0).getInt("received"));

        // The monitor answers the checked value back as check_data.
        assertEquals("lv3", new JSONObject(data(call(m -> MonitorAPI.check("lv3", OBJ, m)))).getString("check_data"));
    }

    @Test
    public void failedRequestAnswersEmpty() throws Exception {
        serverDown();
        assertEquals("", call(m -> ArchiveAPI.getAllArchives(OBJ, m)));
    }
}
