// Stand-in for the Facebook SDK's GraphRequest: answered locally on the main looper; the signed-in user's own
// path gives {"id", "name"} for the local user, any other path an error body.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.token = token;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        // No network call is made and the parameters and HTTP method are ignored, so the answer
        // depends only on the token and the path.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject();
                try {
                    if (token != null && token.getUserId().equals(graphPath)) {
                        body.put("id", token.getUserId());
                        body.put("name", "Local User");
                    } else {
                        body.put("error", new JSONObject().put("message", "unknown path " + graphPath));
                    }
                } catch (Exception e) {
                    // not reached: plain string values
                }
                if (callback != null) {
                    callback.onCompleted(new GraphResponse(body));
                }
            }
        });
    }
}
