package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's messaging into the running scene. It logs each message under
 * the tag "UnityPlayer" as "object.method(message)", which is what the game would receive.
 */
public final class UnityPlayer {

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("UnityPlayer", object + "." + method + "(" + message + ")");
    }
}
