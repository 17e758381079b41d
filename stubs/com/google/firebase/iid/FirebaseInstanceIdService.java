/*
 * Stand-in for Firebase's FirebaseInstanceIdService, which no served firebase-iid version has
 * (and whose token comes from Google's servers).
 *
 * How a run or test hands the app a new token, the way Google's service would: start the app's
 * service (declared in the manifest for action com.google.firebase.INSTANCE_ID_EVENT) with the
 * token in the string extra "token". The token becomes FirebaseInstanceId.getInstance().getToken()
 * and the app's onTokenRefresh() runs. Under Robolectric:
 *   Robolectric.buildService(MyFirebaseInstanceIDService.class,
 *       new Intent("com.google.firebase.INSTANCE_ID_EVENT").putExtra("token", "abc"))
 *       .create().startCommand(0, 1);
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public static final String EXTRA_TOKEN = "token";

    /** Called after a new token was delivered; the app's service reads it with getToken(). */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_TOKEN)) {
            FirebaseInstanceId.getInstance().setToken(intent.getStringExtra(EXTRA_TOKEN));
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
