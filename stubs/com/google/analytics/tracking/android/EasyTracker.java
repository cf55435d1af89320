// Stand-in for Google Analytics' EasyTracker (not served): it logs each call; nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
    static final String TAG = "EasyTracker";

    public static EasyTracker getInstance(Context context) {
        // Returns a new instance on every call, unlike EasyTracker's single shared instance.
        return new EasyTracker();
    }

    public void activityStart(Activity activity) {
        Log.i(TAG, "activityStart " + activity.getLocalClassName());
    }

    public void activityStop(Activity activity) {
        Log.i(TAG, "activityStop " + activity.getLocalClassName());
    }
}
