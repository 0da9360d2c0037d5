/*
 * Each execute call queues one Runnable on the shared thread pool; its result is sent by method
 * name to one of two Unity methods.
 */
package com.games.gp.sdks.utils;

import android.text.TextUtils;

/**
 * Base of APIs whose calls run one request off the caller's thread and answer Unity's
 * "SDKLinkUI" object: a non-empty reply goes to the onSuccess method, an empty one to onFail.
 */
public abstract class BaseApi {
    private static final String UNITY_OBJECT = "SDKLinkUI";

    protected interface Executor {
        String doLogic();
    }

    /**
     * onSuccess and onFail are method names on SDKLinkUI, e.g. execute(x, "OnOk", "OnErr") calls
     * OnOk with the reply or OnErr with "".
     */
    protected static void execute(final Executor executor, final String onSuccess, final String onFail) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String reply = "";
                try {
                    reply = executor.doLogic();
                } catch (Exception e) {
                    Logger.e("BaseApi execute fail: " + e);
                }
                // An exception from doLogic leaves reply empty, so it reaches onFail just like an
                // empty reply.
                if (!TextUtils.isEmpty(reply)) {
                    UnityHelper.UnitySendMessage(UNITY_OBJECT, onSuccess, reply);
                } else {
                    UnityHelper.UnitySendMessage(UNITY_OBJECT, onFail, "");
                }
            }
        });
    }
}
