/*
 * Parses a payment result delivered as a string map into three text fields: resultStatus, memo and
 * result. Only those three keys are read; the constructor walks the map and ignores everything
 * else. Static fields hold fixed Chinese messages for payment outcomes, network and server errors,
 * account, password, phone and verification-code checks, and dialog texts.
 */
package com.xm.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付返回结果类
 */
public class PayResult {
    /**
     * Fixed display texts. The validation messages state the 6 to 20 character rules for accounts
     * and passwords.
     */
    private static String payFailed = "支付失败";
    private static String connectTimeout = "连接超时";
    private static String networkError = "网络异常";
    private static String dateTimeError = "请正确设置本机系统日期时间后重试！";
    private static String unknownError = "未知错误";
    private static String serverError = "服务器返回异常";
    private static String invalidAccount = "帐号不符合要求\n账号由6-20为字母、数字、下划线组成";
    private static String emptyAccountOrPassword = "帐号或密码不能为空";
    private static String invalidPassword = "密码不符合要求\n密码由6-20位字母、数字组成";
    private static String invalidOldPassword = "旧密码不符合要求\n密码由6-20位字母、数字组成";
    private static String invalidNewPassword = "新密码不符合要求\n密码由6-20位字母、数字组成";
    private static String invalidVerifyCode = "验证码无效";
    private static String invalidPhone = "手机号码无效";
    private static String passwordMismatch = "两次密码不相同";
    private static String loading = "加载中...";
    private static String queryingPayResult = "正在查询支付结果...";
    private static String confirm = "确定";
    private static String confirmCancelPay = "确定取消支付吗？";
    private static String getPayMethodsFailed = "获取可用支付方式失败";
    private static String getOrderIdFailed = "获取订单号失败";
    private static String done = "完成";
    private static String payResult = "支付结果";
    private static String paySuccess = "支付成功";
    private static String payCancel = "支付取消";

    /**
     * All three fields stay null unless the map-based constructor finds their key.
     */
    private String resultStatus;
    private String memo;
    private String result;

    public PayResult() {
    }


    /**
     * Keys are compared exactly and null-safely with TextUtils.equals. For example,
     * {"resultStatus"="x", "extra"="y"} sets resultStatus to "x" and leaves memo and result null.
     * A null map leaves every field null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public final String toString() {
        // For example, status "x" with nothing else set gives
        // resultStatus={x};memo={null};result={null}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * @return the resultStatus
     */
    public final String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the memo
     */
    private String getMemo() {
        return memo;
    }

    /**
     * @return the result
     */
    public final String getResult() {
        return result;
    }
}
