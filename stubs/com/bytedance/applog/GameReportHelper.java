package com.bytedance.applog;

import android.util.Log;

/**
 * Stand-in for the ad-conversion reporting SDK's game events; it logs each event with what it is
 * given under the tag "GameReportHelper".
 */
public final class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i("GameReportHelper", "register(" + method + ", " + isSuccess + ")");
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId,
            int contentNumber, String paymentChannel, String currency, boolean isSuccess,
            int currencyAmount) {
        Log.i("GameReportHelper", "purchase(" + contentType + ", " + contentName + ", " + contentId
                + ", " + contentNumber + ", " + paymentChannel + ", " + currency + ", " + isSuccess
                + ", " + currencyAmount + ")");
    }
}
