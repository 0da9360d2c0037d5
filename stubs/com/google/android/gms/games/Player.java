// Stand-in for Play Games Services v2's Player (only its id).
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();
}
