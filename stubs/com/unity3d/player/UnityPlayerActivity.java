package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's host activity (the engine itself is not here). A plain
 * Activity, so that the game's MainActivity runs its own lifecycle code on top of it.
 */
public class UnityPlayerActivity extends Activity {
}
