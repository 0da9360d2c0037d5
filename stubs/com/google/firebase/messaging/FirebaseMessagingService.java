// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service whose two
// callbacks the app overrides. It declares no member types (they would shadow the subclass's imports).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public FirebaseMessagingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The real service calls this for each incoming message, but this stub never delivers one.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
