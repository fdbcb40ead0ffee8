/*
 * Hooks a game implements to receive Activity lifecycle, back-key, permission, configuration,
 * activity-result and new-intent events, one method per event, with the platform's arguments
 * passed through.
 */
package com.xm.callback;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏方接收的Activity生命周期回调
 */
public interface IActivityCallback {

    void onCreate();

    void onStart();

    void onPause();

    void onStop();

    void onRestart();

    void onResume();

    void onDestroy();

    void onBackPressed();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
