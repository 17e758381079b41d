/*
 * Sets up process-wide services when the app starts. It initialises the ActiveAndroid database
 * layer, then registers an AppsFlyer attribution listener and starts tracking, then initialises
 * the Facebook SDK and logs app activation. The two SDK setups catch their own exceptions, so
 * either can fail without stopping the other. It also holds activityTime, a static timestamp that
 * screens overwrite with the current time on user actions.
 */
package com.drataza.kcsapp;

import android.app.Application;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

public class KCSApplication extends Application {
    /**
     * AppsFlyer developer key, passed to both init and startTracking.
     */
    public static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Milliseconds since the epoch of the latest recorded user action, or 0 until a screen sets
     * it; static, so every screen in the process reads and writes the same value.
     */
    public static long activityTime = 0;
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Runs first so later screens find the database layer ready; it shares this try with
            // the SDK setups, so an exception here skips both of them.
            ActiveAndroid.initialize(this);
            AppFlyerInit();
            faceBookInit();
        } catch (Exception e) {

        }
    }

    @Override
    public void onTerminate() {
        try {
            super.onTerminate();
            ActiveAndroid.dispose();
        } catch (Exception e) {

        }
    }

    private void faceBookInit(){
        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
        }catch (Exception ex){
        }
    }
    private void AppFlyerInit(){
        try {
            // The listener only logs: each key of install conversion or app-open attribution data
            // goes to the debug log as one "attribute: key = value" line, and failures log their
            // message.
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                    for (String attrName : conversionData.keySet()) {
                        Log.d("AppsFlyer_4.8.7", "attribute: " + attrName + " = " + conversionData.get(attrName));
                    }
                }

                @Override
                public void onInstallConversionFailure(String errorMessage) {
                    Log.d("AppsFlyer_4.8.7", "error getting conversion data: " + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> conversionData) {
                    for (String attrName : conversionData.keySet()) {
                        Log.d("AppsFlyer_4.8.7", "attribute: " + attrName + " = " + conversionData.get(attrName));
                    }
                }
                @Override
                public void onAttributionFailure(String errorMessage) {
                    Log.d("AppsFlyer_4.8.7", "error onAttributionFailure : " + errorMessage);
                }
            };
            // init registers the key and listener before startTracking begins tracking with the
            // same key.
            AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, getApplicationContext());
            AppsFlyerLib.getInstance().startTracking(this, AF_DEV_KEY);
        }catch (Exception ex){

        }
    }
}
