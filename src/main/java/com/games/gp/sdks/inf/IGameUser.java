/*
 * GlobalHelper keeps the current implementation; getGameUser returns null until a game sets one.
 */
package com.games.gp.sdks.inf;

/**
 * The logged-in game user of the current game (one implementation per game).
 */
public interface IGameUser {
    String getUserId();

    String getNickName();

    String updateUserInfo(String a, String b);

    long getRegTime();

    boolean isUseAccount();
}
