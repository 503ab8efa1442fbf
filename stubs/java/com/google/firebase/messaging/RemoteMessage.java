// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served by any registry here):
// written from the app's calls only. A message is built from a Bundle of extras: "from" gives
// getFrom(), "gcm.notification.body" gives the notification body, and every other extra that is
// not a "gcm." or "google." key goes into getData() as a string.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    static final String EXTRA_FROM = "from";
    static final String EXTRA_NOTIFICATION_BODY = "gcm.notification.body";

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /** The notification part of a message. */
    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    public RemoteMessage(Bundle extras) {
        Map<String, String> map = new HashMap<>();
        String sender = null;
        String body = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value == null) {
                    continue;
                }
                if (EXTRA_FROM.equals(key)) {
                    sender = String.valueOf(value);
                } else if (EXTRA_NOTIFICATION_BODY.equals(key)) {
                    body = String.valueOf(value);
                } else if (!key.startsWith("gcm.") && !key.startsWith("google.")) {
                    map.put(key, String.valueOf(value));
                }
            }
        }
        this.from = sender;
        this.data = Collections.unmodifiableMap(map);
        this.notification = body != null ? new Notification(body) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Null when the message carried no notification body. */
    public Notification getNotification() {
        return notification;
    }
}
