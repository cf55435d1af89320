// Stand-in for the Cocos2d-x engine's native helpers (the engine is not rebuilt): it logs the activity it is given.
package org.cocos2dx.utils;

import android.app.Activity;
import android.util.Log;

public class PSNative {
    public static void init(Activity activity) {
        Log.i("PSNative", "init " + activity.getLocalClassName());
    }
}
