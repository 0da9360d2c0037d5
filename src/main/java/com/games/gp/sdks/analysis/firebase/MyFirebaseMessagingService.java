/*
 * Turns incoming FCM messages that carry a notification payload into system notifications, and
 * forwards refreshed push tokens. onMessageReceived chooses the title and hands the body and data
 * map to sendNotification. sendNotification copies the data map into an intent for
 * NotifactionReceiver, wraps it in a PendingIntent and posts it, using the current activity as the
 * context. onNewToken passes each new token to Utils.setFireToken and Utils.sendUnityFireToken,
 * the same path the token fetched at startup takes.
 */
package com.games.gp.sdks.analysis.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Set;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void handleNow() {
        Logger.e("Short lived task is done.");
    }

    private void sendNotification(String messageBody, String title, Map<String,String> data) {

        final Context mContext = GlobalHelper.getmCurrentActivity();
        // Each data entry becomes a string extra on the intent, so the receiver sees the payload
        // keys exactly as sent.
        Intent i = new Intent(mContext, NotifactionReceiver.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (data != null){
            Set<String> keySet = data.keySet();
            for (String key : keySet) {
                i.putExtra(key, data.get(key));
            }
        }


        PendingIntent pi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 and later require an explicit mutability flag. Using the current time as
            // the request code gives each notification its own PendingIntent, so the extras of one
            // message do not replace those of another.
            pi = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), i, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), i, PendingIntent.FLAG_ONE_SHOT);
        }

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int iconId = 0;
        try {
            // Prefers a dedicated "iconpush" mipmap and falls back to "icon" when that id is 0 or
            // the lookup throws.
            if (Utils.getId(mContext, "iconpush", "mipmap") > 0) {
                iconId = Utils.getId(mContext, "iconpush", "mipmap");
            } else {
                iconId = Utils.getId(mContext, "icon", "mipmap");
            }
        } catch (Exception e) {
            iconId = Utils.getId(mContext, "icon", "mipmap");
        }

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelID = "google_fcm";
            // On Android 8 and later a notification needs a channel. Creating a channel that
            // already exists changes nothing, so repeating the call for every message is harmless.
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelID, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);

            notification = new Notification.Builder(mContext).setChannelId(channelID).setContentTitle(title).setContentText(messageBody).setAutoCancel(true).setSound(defaultSoundUri)
                    .setContentIntent(pi).setSmallIcon(iconId).build();
        } else {
            notification = new NotificationCompat.Builder(mContext).setSmallIcon(iconId).
                    setContentTitle(title).setContentText(messageBody).setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(pi)
                    .build();
        }

        // The millisecond clock truncated to int serves as the notification id, so successive
        // notifications do not replace each other.
        notificationManager.notify((int) System.currentTimeMillis(), notification);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null) {
            return;
        }
        // Data-only messages stop here; only messages with a notification payload are shown.
        if (remoteMessage.getNotification() == null) {
            return;
        }

        Logger.e("getFrom: " + remoteMessage.getFrom());
        Logger.e("getCollapseKey: " + remoteMessage.getCollapseKey());
        Logger.e("getMessageId: " + remoteMessage.getMessageId());
        Logger.e("getMessageType: " + remoteMessage.getMessageType());
        Logger.e("getTo: " + remoteMessage.getTo());
        Logger.e("getSentTime: " + remoteMessage.getSentTime());
        Logger.e("getTtl: " + remoteMessage.getTtl());


        String title = remoteMessage.getNotification().getTitle();

        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Logger.e("Message getData: " + remoteMessage.getData());

            // A "title" entry in the data payload overrides the notification's own title.
            if (remoteMessage.getData().containsKey("title")) {
                title = remoteMessage.getData().get("title");
            }
        }

        if (remoteMessage.getNotification() != null) {
            Logger.e("Message Notification Body: " + remoteMessage.getNotification().getBody());

            try {
                // Any failure while building or posting the notification, for example when there
                // is no current activity, is caught so the service callback returns normally.
                sendNotification(remoteMessage.getNotification().getBody(), title, remoteMessage.getData());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // The refreshed token goes through the same store-and-forward calls as the one fetched at
        // startup, so listeners always hold the latest token.
        Utils.setFireToken(s);
        Utils.sendUnityFireToken(s);

        Log.e("Unity", "onNewToken: " + s);
    }
}
