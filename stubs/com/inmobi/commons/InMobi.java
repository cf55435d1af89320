// Stand-in for the InMobi ad SDK (not served): it logs the call; nothing is sent.
package com.inmobi.commons;

import android.content.Context;
import android.util.Log;

public class InMobi {
    public static void initialize(Context context, String propertyId) {
        Log.i("InMobi", "initialize " + propertyId);
    }
}
