/*
 * Checks how MyFirebaseMessagingService turns FCM messages into notifications and new tokens into
 * Unity messages, and how NotifactionReceiver forwards a tapped notification's data to the game
 * activity. receive() builds a RemoteMessage from a bundle, calls onMessageReceived directly and
 * returns the newest notification posted, or null. The tap test registers a launcher activity in
 * the package manager so the receiver has a target to start.
 */
package com.games.gp.sdks.analysis.firebase;

import static com.games.gp.sdks.analysis.firebase.FirebaseTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.games.gp.sdks.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private Activity activity;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        activity = unityStart();
        // The service is created directly, so onMessageReceived runs on the test thread.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** Delivers an FCM message built, as FCM does, from its bundle: "gcm.n.*" is the notification. */
    private Notification receive(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a new time: a new notification id
        service.onMessageReceived(new RemoteMessage(bundle));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Returns the newest notification, or null when the message posted none.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void notificationOpensTheReceiverWhichHandsTheDataToTheGame() {
        Notification n = receive("gcm.n.title", "Gift", "gcm.n.body", "A gift waits", "reward", "gold");
        assertEquals("Gift", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A gift waits", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.icon, n.getSmallIcon().getResId());
        // The tap intent inside the PendingIntent targets NotifactionReceiver and carries the data
        // keys as extras.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotifactionReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals("gold", tap.getStringExtra("reward"));

        ComponentName game = new ComponentName(activity.getPackageName(), "com.unity3d.player.UnityPlayerActivity");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // The game activity is registered with a MAIN and LAUNCHER filter, so the receiver's
        // launch intent resolves to it.
        pm.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(game, launcher);
        NotifactionReceiver receiver = Robolectric.buildActivity(NotifactionReceiver.class, tap).setup().get();
        Intent started = shadowOf(receiver).getNextStartedActivity();
        // The receiver starts the game with the same extras and then finishes itself.
        assertEquals(game, started.getComponent());
        assertEquals("gold", started.getStringExtra("reward"));
        assertTrue(receiver.isFinishing());
    }

    @Test
    public void aDataOnlyMessageIsIgnored() {
        // Without any "gcm.n." keys the message carries no notification, so none is posted.
        assertNull(receive("reward", "gold", "title", "Gift"));
    }

    @Test
    public void theDataTitleOverridesTheNotificationTitle() {
        // The data key "title" takes precedence over "gcm.n.title".
        Notification n = receive("gcm.n.title", "Gift", "gcm.n.body", "A gift waits", "title", "Big gift");
        assertEquals("Big gift", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aNewTokenIsKeptAndSentToUnity() {
        service.onNewToken("token-2");
        assertTrue(unityMessages().contains("SDKLinkUI\tonFireToken\ttoken-2"));
    }
}
