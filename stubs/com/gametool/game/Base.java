package com.gametool.game;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for unknown outside code that MainActivity calls in onStart; it only logs the call.
 */
public final class Base {

    public static void postRequest(Activity activity) {
        Log.i("Base", "postRequest(" + activity.getClass().getName() + ")");
    }
}
