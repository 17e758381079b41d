/*
 * Turns incoming Firebase messages into a system notification. onMessageReceived uses the
 * notification payload's body when there is one and otherwise the "message" data key.
 * sendNotification passes that text to CommonUtilities.updateDB and then posts a notification that
 * opens MainActivity.
 */
package com.drataza.kcsapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.drataza.gcm.CommonUtilities;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebeMService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            //Displaying data in log
            //It is optional
            Log.d(TAG, "FROM :" + remoteMessage.getFrom());

            //Getting message body
            if (remoteMessage.getNotification() != null) {
                Log.d(TAG, "Message body :" + remoteMessage.getNotification().getBody());
                sendNotification(remoteMessage.getNotification().getBody());
            }else if(remoteMessage.getData().size() > 0) {
                Log.d(TAG, "Message Data :" + remoteMessage.getData());
                sendNotification(remoteMessage.getData().get("message"));
            }
        } catch (Exception e) {
        }

    }

    private void sendNotification(String messageBody) {
        try {

            // The text is handed over before the notification is built, and if updateDB throws, no
            // notification appears.
            CommonUtilities.updateDB(messageBody);

            Intent intent = new Intent(this, MainActivity.class);
            // If MainActivity is already in the task, the activities above it are cleared instead
            // of a new copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With FLAG_ONE_SHOT the pending intent can be used only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 0 means each new notification replaces the previous one instead of
            // stacking.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        } catch (Exception e) {
        }
    }
}
