/*
 * Generic callback: a success flag plus an untyped payload the receiver must cast.
 */
package com.games.gp.sdks.inf;

public interface OnResultListener {
    void OnResult(boolean result, Object data);
}
