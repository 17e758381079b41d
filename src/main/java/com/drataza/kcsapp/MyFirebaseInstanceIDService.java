/*
 * Stores each refreshed Firebase registration token. It calls Neerupu.reset(), then saves a new
 * Neerupu with MESSAGEID set to the token and UPLOAD set to 1. Exceptions are swallowed, so a
 * failed save leaves no trace.
 */
package com.drataza.kcsapp;

import android.util.Log;

import com.drataza.tables.Neerupu;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebeIDService";

    @Override
    public void onTokenRefresh() {

        try {

            //Getting registration token
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            Log.d(TAG, "New token received");

            Neerupu.reset();
            Neerupu neerupu=new Neerupu();
            neerupu.MESSAGEID=refreshedToken;
            neerupu.UPLOAD=1;
            neerupu.save();
        } catch (Exception e) {
        }

    }


}
