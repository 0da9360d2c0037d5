/*
 * GlobalHelper keeps the implementation; getUserImpl returns null until one is set.
 */
package com.games.gp.sdks.inf;

/**
 * The pay server URLs of the current game.
 */
public interface IUser {
    String getOrderUrl();

    String getPayCheckUrl();

    String getCheckMonthStatsUrl();
}
