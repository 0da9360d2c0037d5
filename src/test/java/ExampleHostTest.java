/*
 * Runs the ExampleHost script against a game server started on the port that GameServer.start(0)
 * returns. It then joins every message Unity recorded and checks for four answers: a login, an
 * archive with level 3, a play success with revert r1, and a shop failure for coins_100. Each
 * recorded message is object, method and payload separated by tabs.
 */
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

/** The example host runs example/calls.txt and Unity receives each answer. */
public class ExampleHostTest extends ExampleHost {

    @Test
    @Override
    public void run() throws Exception {
        System.setProperty("gp.server", "http://127.0.0.1:" + server.GameServer.start(0));
        // The list is cleared first, so messages left by earlier tests cannot satisfy the checks.
        UnityPlayer.messages.clear();
        super.run();
        String all = String.join("\n", UnityPlayer.messages);
        assertTrue(all.contains("GameRoot\tOnLogin\t{\"status\":1"));
        assertTrue(all.contains("GameRoot\tOnArchive\t{\"status\":1,\"data\":{\"level\":3}}"));
        assertTrue(all.contains("SDKLinkUI\tonPlaySuccess\t{\"code\":1,\"msg\":\"\",\"revert\":\"r1\"}"));
        assertTrue(all.contains("ShopRoot\tOnFail\t{\"goodsId\":\"coins_100\""));
    }
}
