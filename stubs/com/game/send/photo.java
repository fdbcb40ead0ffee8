package com.game.send;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for unknown outside code that MainActivity calls first in onCreate; it only logs the
 * call.
 */
public final class photo {

    public static void r(Activity activity) {
        Log.i("photo", "r(" + activity.getClass().getName() + ")");
    }
}
