/*
 * Pulls the logoff value out of a login reply's JSON and persists it per guid through
 * GPSharePreSaver, so it survives restarts; any parse failure is printed and swallowed.
 */
package com.games.gp.sdks.logoff;

import android.text.TextUtils;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

/**
 * 注销模块: keeps the account-deletion state that a login reply may carry, per guid.
 */
public class LogOffAPI {

    /**
     * Reads "logoff" from the reply's data (or its top level) and stores it under "&lt;guid&gt;_logoff".
     * A reply without that field changes nothing.
     */
    public static void handleLogoffInfo(String loginResult, String guid) {
        try {
            if (TextUtils.isEmpty(loginResult) || TextUtils.isEmpty(guid)) {
                return;
            }
            JSONObject json = new JSONObject(loginResult);
            JSONObject data = json.optJSONObject("data");
            // A nested data.logoff wins; only when data is absent or lacks the key is the
            // top-level value used, e.g. {"data":{},"logoff":1} stores "1".
            Object logoff = data != null && data.has("logoff") ? data.opt("logoff") : json.opt("logoff");
            if (logoff == null || logoff == JSONObject.NULL) {
                return;
            }
            Logger.i("handleLogoffInfo " + guid + "," + logoff);
            // Stored as text whatever its JSON type, so true becomes "true" and 1 becomes "1".
            GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), guid + "_logoff", String.valueOf(logoff));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
