/*
 * Single-value callback used across the SDK for asynchronous results, such as the Play Games
 * player id.
 */
package com.games.gp.sdks.inf;

public interface Action<T> {
    void onResult(T value);
}
