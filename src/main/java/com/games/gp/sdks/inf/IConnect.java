/*
 * Results flow out through the two result methods and the packs list, while getRemoteStringParam
 * feeds GPHttp its remote config values.
 */
package com.games.gp.sdks.inf;

/**
 * Callbacks from the SDK core to the game-init layer (GameInitHelper registers the implementation).
 */
public interface IConnect {
    void onRegResult(boolean isSuccess);

    void onLoginResult(boolean isSuccess);

    void onGotPacksList(String packsJson);

    String getRemoteStringParam(String param_name, String default_value);
}
