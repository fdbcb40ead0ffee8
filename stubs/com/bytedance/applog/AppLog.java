package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad-conversion reporting SDK (a remote reporting service that cannot be had
 * here); it logs what it is given under the tag "AppLog".
 */
public final class AppLog {

    public static void setEnableLog(boolean enable) {
        Log.i("AppLog", "setEnableLog(" + enable + ")");
    }

    public static void init(Context context, InitConfig config) {
        Log.i("AppLog", "init(appId=" + config.appId + ", channel=" + config.channel + ", uriConfig="
                + config.uriConfig + ", enablePlay=" + config.enablePlay + ")");
    }
}
