// Stand-in for the Facebook SDK's app event logger (an analytics service not reached here): it logs
// each call; nothing is sent.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    static final String TAG = "AppEventsLogger";

    public static void activateApp(Context context) {
        Log.i(TAG, "activateApp");
    }

    public static void deactivateApp(Context context) {
        Log.i(TAG, "deactivateApp");
    }
}
