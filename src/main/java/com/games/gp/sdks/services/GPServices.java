/*
 * Wraps the Play Games sign-in and players clients for the current activity and turns their
 * asynchronous tasks into plain callbacks. loginGames chains the other methods: it checks
 * authentication first, starts an interactive sign-in only when that check yields false, and
 * fetches the player id once signed in. Each failure is flattened to false or an empty string, so
 * callers cannot tell an error apart from a signed-out player.
 */
package com.games.gp.sdks.services;

import android.util.Log;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.PlayersClient;

public class GPServices {


    public static void checkSignIn(Action<Boolean> callback) {
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(GlobalHelper.getmCurrentActivity());
        // The callback fires later, when the task completes; a failed task reports false, the same
        // value as an unauthenticated player.
        gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.i("Unity", "xxx: " + task.getResult().isAuthenticated());
                callback.onResult(task.getResult().isAuthenticated());
            } else {
                Log.i("Unity", "xxx: " + task.getException().getMessage());
                callback.onResult(false);
            }
        });
    }
    public static void getPlayerId(Action<String> callback) {
        Logger.i("showLogin =");
        PlayersClient playersClient = PlayGames.getPlayersClient(GlobalHelper.getmCurrentActivity());
        playersClient.getCurrentPlayer().addOnCompleteListener(getTask->{
            if (getTask.isSuccessful()){
                Logger.i("playerId: "+getTask.getResult().getPlayerId());
                // An empty string marks failure, the same value ServicesHelper returns when the
                // module is disabled.
                callback.onResult(getTask.getResult().getPlayerId());
            }else {
                callback.onResult("");
            }

        });

    }

    public static void initServics() {
        PlayGamesSdk.initialize(GlobalHelper.getmCurrentActivity());
    }

    public static void loginGames(Action<String> callback) {
       // A true check goes straight to getPlayerId. A false check, whether from a signed-out
       // player or a failed task, starts signIn, and a failed sign-in gives the caller an empty
       // string without fetching the player.
       checkSignIn((res)->{
           if (res){
               getPlayerId(callback);
           }else {
               GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(GlobalHelper.getmCurrentActivity());
               gamesSignInClient.signIn().addOnCompleteListener(task -> {
                   if (task.isSuccessful()) {
                       getPlayerId(callback);
                   }
                   else {
                       callback.onResult("");
                   }
               });
           }
       });
       
    }
}
