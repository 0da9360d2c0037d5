// Stand-in for Play Games Services v2's PlayGames entry class: one local player, not signed in until
// signIn(); a test can set the player's id (playerId) and the sign-in state (signedIn).
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Unlike the SDK, signIn always succeeds at once with no sign-in screen, and the signed-in state
 * is one static flag shared by every client and activity.
 */
public class PlayGames {
    public static volatile boolean signedIn;
    public static volatile String playerId = "local_player_1";

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient() {
            @Override
            public Task<AuthenticationResult> isAuthenticated() {
                return Tasks.forResult(new AuthenticationResult(signedIn));
            }

            @Override
            public Task<AuthenticationResult> signIn() {
                signedIn = true;
                return Tasks.forResult(new AuthenticationResult(true));
            }
        };
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient() {
            @Override
            public Task<Player> getCurrentPlayer() {
                if (!signedIn) {
                    return Tasks.forException(new IllegalStateException("not signed in"));
                }
                final String id = playerId;
                return Tasks.forResult(new Player() {
                    @Override
                    public String getPlayerId() {
                        return id;
                    }
                });
            }
        };
    }
}
