// Stand-in for the Facebook SDK's GraphResponse: the JSON a Graph request answered.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;

    public GraphResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public String getRawResponse() {
        return json == null ? null : json.toString();
    }
}
