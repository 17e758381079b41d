/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (real delivery needs Google's servers and
 * a project key). Made from the extras of the intent that starts FirebaseMessagingService:
 * "from" is the sender, "gcm.notification.body" (if present) makes a notification message with
 * that body, and every other string extra is a data entry (the app reads data "message").
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private static final String KEY_FROM = "from";
    private static final String KEY_NOTIFICATION_BODY = "gcm.notification.body";

    private final String mFrom;
    private final Map<String, String> mData = new HashMap<String, String>();
    private final Notification mNotification;

    public RemoteMessage(Bundle bundle) {
        mFrom = bundle.getString(KEY_FROM);
        String body = bundle.getString(KEY_NOTIFICATION_BODY);
        mNotification = body != null ? new Notification(body) : null;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals(KEY_FROM) && !key.equals(KEY_NOTIFICATION_BODY)) {
                mData.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getData() {
        return mData;
    }

    /** Null for a data message. */
    public Notification getNotification() {
        return mNotification;
    }

    public static final class Notification {
        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
