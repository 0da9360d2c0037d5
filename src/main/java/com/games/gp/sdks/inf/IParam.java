/*
 * AloneParams hands it the basic fields object, so fields the caller already set still win.
 */
package com.games.gp.sdks.inf;

import org.json.JSONObject;

/**
 * Adds the current game's session fields to outgoing request parameters.
 */
public interface IParam {
    void fillParam(JSONObject json);
}
