// Stand-in for Firebase Cloud Messaging's RemoteMessage, built like the real one from the message
// Bundle: "gcm.n.*" / "gcm.notification.*" keys make the notification, "google.*" keys and "from",
// "message_type", "collapse_key" the envelope, every other key is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.n.") || key.startsWith("gcm.notification.")) {
                return new Notification(bundle);
            }
        }
        return null;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getTo() {
        return bundle.getString("google.to");
    }

    public String getCollapseKey() {
        return bundle.getString("collapse_key");
    }

    public String getMessageId() {
        String id = bundle.getString("google.message_id");
        return id != null ? id : bundle.getString("message_id");
    }

    public String getMessageType() {
        return bundle.getString("message_type");
    }

    public long getSentTime() {
        try {
            return Long.parseLong(String.valueOf(bundle.get("google.sent_time")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getTtl() {
        try {
            return Integer.parseInt(String.valueOf(bundle.get("google.ttl")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Only title and body are read here, while the real Notification also carries the icon, image,
     * channel id, localization keys and more.
     */
    public static class Notification {
        private final String title;
        private final String body;

        public Notification(Bundle bundle) {
            title = value(bundle, "title");
            body = value(bundle, "body");
        }

        private static String value(Bundle bundle, String name) {
            String v = bundle.getString("gcm.n." + name);
            return v != null ? v : bundle.getString("gcm.notification." + name);
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
