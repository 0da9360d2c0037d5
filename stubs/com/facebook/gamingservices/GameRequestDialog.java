// Stand-in for the Facebook SDK's GameRequestDialog: showing a request answers the registered callback on the
// main looper with success and the recipients a test put in {@link #recipients} (none by default).
package com.facebook.gamingservices;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameRequestDialog {
    /** The friends the local user picks in the dialog. */
    public static final List<String> recipients = Collections.synchronizedList(new ArrayList<String>());
    private static int nextRequestId = 1;
    private FacebookCallback<Result> callback;

    public static class Result {
        private final String requestId;
        private final List<String> to;

        public Result(String requestId, List<String> to) {
            this.requestId = requestId;
            this.to = to;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return to;
        }
    }

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        final FacebookCallback<Result> cb = callback;
        final Result result = new Result("request-" + (nextRequestId++), new ArrayList<>(recipients));
        // No dialog appears and success is always reported, never cancel or error, and the
        // CallbackManager plays no part, while the Facebook SDK lets the user pick friends and
        // answers through the activity result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess(result);
                }
            }
        });
    }
}
