// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: getToken() answers a token derived
// from the package name (the same one every time, so it is kept for the install), or fails with
// SERVICE_NOT_AVAILABLE while the device has no connected network, as the real token request does.
package com.google.firebase.messaging;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        return INSTANCE;
    }

    public Task<String> getToken() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        String pkg = context.getPackageName();
        // The real token is issued by the server and can be replaced later, which calls
        // onNewToken, but this one never changes.
        String id = UUID.nameUUIDFromBytes(("fcm:" + pkg).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        return Tasks.forResult(id + ":APA91b-" + pkg);
    }
}
