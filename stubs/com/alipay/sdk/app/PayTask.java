package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay payment SDK, a billing service that cannot run here. payV2 answers
 * unpaid (resultStatus "6001", cancelled by the user) unless a test sets nextResultStatus itself.
 */
public final class PayTask {

    /** Tests only: the resultStatus that the next payV2 answers with; it goes back to unpaid. */
    public static String nextResultStatus = null;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextResultStatus == null ? "6001" : nextResultStatus;
        nextResultStatus = null;
        Log.i("PayTask", "payV2(" + orderInfo + ") -> " + status);
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        return result;
    }
}
