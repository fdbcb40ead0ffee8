package com.xm.config;

import com.xm.sdk.XMSDKData;

/**
 * Http请求的url定义
 */
public final class ApiUrls {
	/**
	 * The server's address, from the system property xmsdk.base_url (for a local server), else
	 * https://api.example/. It is read once, when this class loads, so set it before that.
	 */
	private static String baseUrl = System.getProperty("xmsdk.base_url", "https://api.example/");
	/**
	 * Declared before the URLs below because they are built from it when the class initializes.
	 * isDebug is read only once, at that moment, and both branches give the same base.
	 */
	private static String userBaseUrl = XMSDKData.isDebug ? baseUrl + "xmsdk_user/" : baseUrl + "xmsdk_user/";
	/**
	 * Paths are appended with no separator, so the base must end in '/'. For example, userBaseUrl
	 * + "init" gives ".../xmsdk_user/init". Path spellings are sent exactly as written.
	 */
	private static String registerUrl = userBaseUrl + "register";
	public static final String initUrl = userBaseUrl + "init";
	public static final String loginNormalUrl = userBaseUrl + "login_normal";
	public static final String loginTokenUrl = userBaseUrl + "login_token";
	public static final String quickRegisterUrl = userBaseUrl + "quick_register";
	public static final String normalRegisterUrl = userBaseUrl + "nomal_register";
	public static final String registerVerificationUrl = userBaseUrl + "resiter_verification";
	public static final String normalRegisterUrlnew = userBaseUrl + "normal_register";
	public static final String resetPasswdVerificationUrl = userBaseUrl + "reset_passwd_verification";
	public static final String resetPasswdUrl = userBaseUrl + "reset_passwd";
	public static final String modifyPasswdUrl = userBaseUrl + "modify_passwd";
	public static final String unbindVerificationUrl = userBaseUrl + "unbind_verification";
	public static final String unbindPhoneUrl = userBaseUrl + "unbind_phone";
	public static final String bindVerificationUrl = userBaseUrl + "bind_verification";
	public static final String bindPhoneUrl = userBaseUrl + "bind_phone";
	/**
	 * Chosen the same way as userBaseUrl and fixed when the class loads. Every pay URL below
	 * depends on it, so it must stay above them.
	 */
	private static String payBaseUrl = XMSDKData.isDebug ? baseUrl + "xmsdk_pay/" : baseUrl + "xmsdk_pay/";
	public static final String paymentMethodUrl = payBaseUrl + "payment_method";
	public static final String alipaySdkOrderUrl = payBaseUrl + "alipay_sdk_order";
	public static final String alipayWapUrl = payBaseUrl + "alipay_wap";
	private static String queryAlipaySdkResultUrl = payBaseUrl + "alipay_trade_query";
	private static String queryTenpaySdkResultUrl = payBaseUrl + "tenpay_trade_query";
	public static final String wechatSdkOrderUrl = payBaseUrl + "wechat_sdk_order";
	public static final String queryWechatH5ResultUrl = payBaseUrl + "query_wechatH5_result";
	private static String wechatAppOrderUrl = payBaseUrl + "lianlian_wap";
	private static String wechatAppOrderUrl1 = payBaseUrl + "wechat_sdk_order";
	public static final String submitOrderStatusUrl = payBaseUrl + "submit_order_status";
	public static final String checkCdkeyUrl = payBaseUrl + "check_cdkey";
}
