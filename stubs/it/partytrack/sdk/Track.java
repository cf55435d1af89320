// Stand-in for the PartyTrack tracking SDK (not served): it logs each call; nothing is sent.
package it.partytrack.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Track {
    static final String TAG = "Track";

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void start(Context context, int appId, String appKey, Intent intent) {
        Log.i(TAG, "start " + appId + " " + appKey);
    }

    public static void event(int eventId) {
        Log.i(TAG, "event " + eventId);
    }
}
