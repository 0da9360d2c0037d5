/*
 * Runs dreamcastle's archive, mail, message, rank and team APIs against the GameServerTestBase
 * server. Each request goes through call with a callback method name m on OBJ, and its answer is
 * read with data, or with status where a refusal is expected as 0. login switches the current
 * user, so the order of logins inside a test decides whose archive, mail or team each call acts
 * on. Every test starts from names made by fresh, which keeps the server state of one test apart
 * from the others.
 */
package com.games.gp.sdks.dreamcastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.FreeRankAPI;
import com.games.gp.sdks.GameServerTestBase;
import com.games.gp.sdks.dreamcastle.archive.ArchiveAPI;
import com.games.gp.sdks.dreamcastle.mail.MailAPI;
import com.games.gp.sdks.dreamcastle.meaaage.MessageAPI;
import com.games.gp.sdks.dreamcastle.rank.RankAPI;
import com.games.gp.sdks.dreamcastle.team.TeamAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dreamcastle's archives, mail, messages, rank and teams. */
@RunWith(RobolectricTestRunner.class)
public class DreamCastleServicesTest extends GameServerTestBase {

    @Test
    public void archiveUploadThenMineAndTargetReturnIt() throws Exception {
        String uid = login(fresh("castle"));
        // Slots 1 and 2 are stored; asking for key "2" returns only that slot, in the same JSON
        // form it was uploaded.
        data(call(m -> ArchiveAPI.uploadArchive("{\"1\":\"lv9\",\"2\":\"gold\"}", OBJ, m)));
        assertEquals("{\"2\":\"gold\"}", data(call(m -> ArchiveAPI.getMyArchive("2", OBJ, m))));
        // A second user reads the first user's slot 1 by uid; an unknown uid is refused rather
        // than answered empty.
        login(fresh("visitor"));
        assertEquals("{\"1\":\"lv9\"}", data(call(m -> ArchiveAPI.getTargetArchive(uid, "1", OBJ, m))));
        assertEquals(0, status(call(m -> ArchiveAPI.getTargetArchive("nobody", "1", OBJ, m))));
    }

    @Test
    public void mailDeleteMessagesAndRank() throws Exception {
        String uid = login(fresh("mailer"));
        // A new user is expected to start with two mails; deleting id 1 leaves only id 2, and
        // deleting it again is refused.
        assertEquals(2, new JSONArray(data(call(m -> MailAPI.getMail(OBJ, m)))).length());
        data(call(m -> MailAPI.delMail("1", OBJ, m)));
        JSONArray left = new JSONArray(data(call(m -> MailAPI.getMail(OBJ, m))));
        assertEquals("2", left.getJSONObject(0).getString("id"));
        assertEquals(1, left.length());
        assertEquals(0, status(call(m -> MailAPI.delMail("1", OBJ, m))));

        // Reading from "0" returns the full list with the new message last; reading from the
        // message's own id returns "[]", so the id bounds what comes back.
        String msgId = new JSONObject(data(call(m -> MessageAPI.sendMessage("hello", OBJ, m)))).getString("msgId");
        JSONArray msgs = new JSONArray(data(call(m -> MessageAPI.getMeaagse("0", OBJ, m))));
        assertEquals("hello", msgs.getJSONObject(msgs.length() - 1).getString("msg"));
        assertEquals("[]", data(call(m -> MessageAPI.getMeaagse(msgId, OBJ, m))));

        // A fresh type gives an empty board, so this user is first on it. The score goes through
        // FreeRankAPI, whose callbacks m+"ok" and m+"fail" land on SDKLinkUI. RankAPI must then
        // show the user first in list and 70 under my.
        String type = fresh("castle");
        await("SDKLinkUI", m -> FreeRankAPI.submitScore(type, 70, "", 1L, "n" + type, m + "ok", m + "fail"));
        JSONObject rank = new JSONObject(data(call(m -> RankAPI.getRank(type, OBJ, m))));
        assertEquals(uid, rank.getJSONArray("list").getJSONObject(0).getString("uid"));
        assertEquals(70, rank.getJSONObject("my").getInt("score"));
    }

    @Test
    public void teamLifecycleThroughAllFifteenCalls() throws Exception {
        String leadName = fresh("lead"), memberName = fresh("member"), name = fresh("Red");
        String lead = login(leadName);
        // The team has the password "pw", which later makes a direct join fail. A second
        // createTeam by the same leader is refused.
        JSONObject team = new JSONObject(data(call(m -> TeamAPI.createTeam(name, "d", "pw", "1", "icon", OBJ, m))));
        String teamId = team.getString("teamId");
        assertEquals(0, status(call(m -> TeamAPI.createTeam("Other" + name, "", "", "1", "", OBJ, m))));
        data(call(m -> TeamAPI.updateTeam("open daily", OBJ, m)));
        assertEquals("open daily", new JSONObject(data(call(m -> TeamAPI.getMyTeamInfo(OBJ, m)))).getString("info"));
        // The seekPower message id is kept so that the member can answer it after joining.
        String seek = new JSONObject(data(call(m -> TeamAPI.seekPower(OBJ, m)))).getString("msgId");

        String member = login(memberName);
        assertEquals(name, new JSONObject(data(call(m -> TeamAPI.getTeamInfo(teamId, OBJ, m)))).getString("name"));
        assertTrue(data(call(m -> TeamAPI.selectTeam(name, OBJ, m))).contains(teamId));
        assertTrue(data(call(m -> TeamAPI.getRandTeam(OBJ, m))).startsWith("["));
        assertEquals(0, status(call(m -> TeamAPI.joinTeam(teamId, OBJ, m))));   // a team with a pass takes applications
        // The application's message id is what the leader later accepts with result "1".
        String apply = new JSONObject(data(call(m -> TeamAPI.applyJoinTeam(teamId, OBJ, m)))).getString("msgId");

        login(fresh("other"));  // only the leader answers an application
        assertEquals(0, status(call(m -> TeamAPI.applyJoinTeamResult("1", apply, OBJ, m))));
        login(leadName);
        // Accepting brings the member count to 2, leader included.
        data(call(m -> TeamAPI.applyJoinTeamResult("1", apply, OBJ, m)));
        assertEquals(2, new JSONArray(data(call(m -> TeamAPI.getTeamMember(teamId, OBJ, m)))).length());

        login(memberName);
        // The answer to a help request contains the helper's uid.
        assertTrue(data(call(m -> TeamAPI.helpPower(seek, OBJ, m))).contains(member));
        assertEquals(0, status(call(m -> TeamAPI.helpPower(seek, OBJ, m))));    // helps once
        assertEquals("card", new JSONObject(data(call(m -> TeamAPI.sendPassCard("card", OBJ, m)))).getString("info"));

        login(leadName);
        // After the kick only the leader is left. Once the leader also leaves, both the user's own
        // team info and the team itself are refused.
        data(call(m -> TeamAPI.kickTeam(member, OBJ, m)));
        assertEquals(1, new JSONArray(data(call(m -> TeamAPI.getTeamMember(teamId, OBJ, m)))).length());
        data(call(m -> TeamAPI.leaveTeam(OBJ, m)));
        assertEquals(0, status(call(m -> TeamAPI.getMyTeamInfo(OBJ, m))));
        assertEquals(0, status(call(m -> TeamAPI.getTeamInfo(teamId, OBJ, m))));
    }

    @Test
    public void failedRequestAnswersEmpty() throws Exception {
        // With the server down, every API answers an empty string instead of a status JSON.
        serverDown();
        assertEquals("", call(m -> MailAPI.getMail(OBJ, m)));
        assertEquals("", call(m -> TeamAPI.getMyTeamInfo(OBJ, m)));
    }
}
