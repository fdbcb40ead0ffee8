/*
 * Fixed Chinese display texts for connection timeouts, network, clock and server errors, account,
 * password, phone and verification-code validation, loading and confirmation prompts, and payment
 * outcomes. The texts match the static messages in PayResult. Every field is private and static
 * with no accessor here, so only code inside this class can read them.
 */
package com.xm.config;

/**
 * 消息内容定义
 */
public final class MessageStrings {

	private static String connectTimeout = "连接超时";
	private static String networkError = "网络异常";
	private static String dateTimeError = "请正确设置本机系统日期时间后重试！";
	private static String unknownError = "未知错误";
	private static String serverError = "服务器返回异常";

	/**
	 * Validation texts that state the 6 to 20 character rules for accounts and passwords.
	 */
	private static String invalidAccount = "帐号不符合要求\n账号由6-20为字母、数字、下划线组成";
	private static String emptyAccountOrPassword = "帐号或密码不能为空";
	private static String invalidPassword = "密码不符合要求\n密码由6-20位字母、数字组成";
	private static String invalidOldPassword = "旧密码不符合要求\n密码由6-20位字母、数字组成";
	private static String invalidNewPassword = "新密码不符合要求\n密码由6-20位字母、数字组成";
	private static String invalidVerifyCode = "验证码无效";
	private static String invalidPhone = "手机号码无效";
	private static String passwordMismatch = "两次密码不相同";
	/**
	 * Prompt and button texts for loading and payment dialogs.
	 */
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
	private static String payFailed = "支付失败";

}
