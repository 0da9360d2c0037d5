// Stand-in for the Facebook SDK's ShareDialog: shows link and photo content by keeping it in {@link #shown}
// (read by tests) and answers the registered callback with success on the main looper.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the SDK, canShow is true for every type, the callback manager and request code are
 * ignored, and every show succeeds with no dialog or user action.
 */
public class ShareDialog {
    public static final List<ShareContent> shown = Collections.synchronizedList(new ArrayList<ShareContent>());
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        shown.add(content);
        final FacebookCallback<Sharer.Result> cb = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess(new Sharer.Result());
                }
            }
        });
    }
}
