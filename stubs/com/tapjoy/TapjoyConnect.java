// Stand-in for the Tapjoy ad SDK (not served): it logs the call; nothing is sent.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        Log.i("TapjoyConnect", "requestTapjoyConnect " + appId);
    }
}
