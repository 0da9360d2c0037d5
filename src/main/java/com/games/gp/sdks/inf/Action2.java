/*
 * Two-value callback, the paired form of Action, for results that come in two parts.
 */
package com.games.gp.sdks.inf;

public interface Action2<T1, T2> {
    void onResult(T1 a, T2 b);
}
