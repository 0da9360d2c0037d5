/*
 * Interface constants are implicitly public static final, so these full endpoint strings are fixed
 * at compile time and, unlike AccountUrlConfig's paths, take no host prefix.
 */
package com.games.gp.sdks.freerank;

/**
 * The free-rank service's URLs, posted to by FreeRankAPI.
 */
public interface ICFreeUrl {
    String URL_ICFREE_GETCONF = "https://game-api.example/v1/freerank/getConf";
    String URL_ICFREE_GETNEARRANK = "https://game-api.example/v1/freerank/getNearRank";
    String URL_ICFREE_GETRANK = "https://game-api.example/v1/freerank/getRank";
    String URL_ICFREE_INCREASESCORE = "https://game-api.example/v1/freerank/increaseScore";
    String URL_ICFREE_SUBMITSCORE = "https://game-api.example/v1/freerank/submitScore";
}
