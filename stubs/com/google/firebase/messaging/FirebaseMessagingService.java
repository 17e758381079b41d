/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (real delivery needs Google's
 * servers and a project key).
 *
 * How a run or test hands the app a push message, the way Google's service would: start the app's
 * service (declared in the manifest for action com.google.firebase.MESSAGING_EVENT) with the
 * message as string extras; the app's onMessageReceived(RemoteMessage) runs with them (see
 * RemoteMessage for which extra is what). Under Robolectric:
 *   Robolectric.buildService(MyFirebaseMessagingService.class,
 *       new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "Hello"))
 *       .create().startCommand(0, 1);
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each delivered message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
