// Stand-in for FCM's RemoteMessage: reads a delivered message's extras, the data fields and the
// notification part (gcm.notification.title, .body, .image).
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;
import android.util.ArrayMap;

import java.util.Map;

public final class RemoteMessage {
    public static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle extras;
    private Map<String, String> data;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    /** The data fields: every extra but FCM's own, read once. */
    public Map<String, String> getData() {
        if (data != null) {
            return data;
        }
        data = new ArrayMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        Notification notification = new Notification(extras.getString(NOTIFICATION_PREFIX + "title"),
                extras.getString(NOTIFICATION_PREFIX + "body"), extras.getString(NOTIFICATION_PREFIX + "image"));
        // Only title, body and image are read here, while Firebase's Notification also carries
        // fields such as the channel id and localized title keys.
        if (notification.title == null && notification.body == null && notification.imageUrl == null) {
            return null;
        }
        return notification;
    }

    public static final class Notification {
        private final String title;
        private final String body;
        private final String imageUrl;

        public Notification(String title, String body, String imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl == null ? null : Uri.parse(imageUrl);
        }
    }
}
