/*
 * Queues a runnable on the main looper; it runs later, even when posted from the UI thread.
 */
package com.drataza.core;

import android.os.Handler;
import android.os.Looper;

class Utils {

    static void runOnUiThread(Runnable runnable) {
        final Handler UIHandler = new Handler(Looper.getMainLooper());
        UIHandler.post(runnable);
    }
}
