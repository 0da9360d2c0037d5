/*
 * Logs in as a fresh common user and uploads two slots under archive type x. It then asks for
 * slot2 and slot9 and expects only slot2 back, since slot9 was never stored. An empty upload is
 * refused with status 0. Once the server is down, the raw answer of call is an empty string.
 */
package com.games.gp.sdks.commonlogin;

import static org.junit.Assert.assertEquals;

import com.games.gp.sdks.GameServerTestBase;
import com.games.gp.sdks.commonlogin.archive.ArchiveAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Commonlogin's archives, on dreamfarm's archive URLs. */
@RunWith(RobolectricTestRunner.class)
public class CommonArchiveTest extends GameServerTestBase {

    @Test
    public void uploadThenGetTheAskedTypes() throws Exception {
        login(fresh("common"));
        data(call(m -> ArchiveAPI.uploadArchive("x", "{\"slot1\":\"abc\",\"slot2\":\"def\"}", OBJ, m)));
        assertEquals("{\"slot2\":\"def\"}", data(call(m -> ArchiveAPI.getAllArchies("slot2,slot9", "x", OBJ, m))));
        assertEquals(0, status(call(m -> ArchiveAPI.uploadArchive("x", "", OBJ, m))));
        serverDown();
        assertEquals("", call(m -> ArchiveAPI.getAllArchies("slot1", "x", OBJ, m)));
    }
}
