/*
 * AppLog.send asks isEventOpen before each report, while setEventSwitchs rebuilds the shared
 * concurrent map from each newly received list.
 */
package com.games.gp.sdks.applog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The per-event switches of AppLog, from the packs list's "events".
 */
public class GameEventsSwichManager {
    private static final Map<String, Boolean> mSwitchs = new ConcurrentHashMap<>();

    /**
     * Each item {"name": event, "open": 1 or 0} switches one event on or off. A new list replaces
     * the old one; an event not listed is on.
     */
    public static void setEventSwitchs(JSONArray events) {
        // Clearing first means an event dropped from the new list goes back to on.
        mSwitchs.clear();
        for (int i = 0; i < events.length(); i++) {
            JSONObject item = events.optJSONObject(i);
            String name = item == null ? "" : item.optString("name", "");
            if (!name.isEmpty()) {
                // Items that are not objects or have no name are skipped; a missing "open" counts
                // as 1, so {"name":"x"} keeps x on, while "open" 0 or 2 closes it.
                mSwitchs.put(name, item.optInt("open", 1) == 1);
            }
        }
    }

    public static boolean isEventOpen(String event) {
        Boolean open = mSwitchs.get(event);
        return open == null || open;
    }
}
