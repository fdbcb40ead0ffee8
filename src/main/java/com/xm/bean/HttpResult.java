/*
 * Mutable holder for the outcome of one HTTP request: an int code, a message, a data string, an
 * optional exception and a UserInfo. Callers fill it through the setters. Static result codes and
 * the JSON-style key names "code", "msg" and "data" sit beside it.
 */
package com.xm.bean;

/**
 * Http请求返回数据模型
 */
public final class HttpResult {
	/**
	 * Has no initializer, so it is 0.
	 */
	private static int codeSuccess;
	private static int codeTimeout = 10;
	private static int codeNetworkError = 11;
	private static int codeServerError = 12;
	private static String codeKey = "code";
	private static String msgKey = "msg";
	private static String dataKey = "data";

	private int code;
	private String msg;
	private String data;
	private Exception exception;
	private UserInfo user;

	public final UserInfo getUser() {
		return this.user;
	}

	public final void setUser(UserInfo user) {
		this.user = user;
	}

	/**
	 * Starts with code -1, which matches none of the static codes (0, 10, 11, 12), and with empty
	 * msg and data, so getters return non-null text until a setter stores null.
	 */
	public HttpResult() {

		this.code = -1;
		this.msg = "";
		this.data = "";
	}

	public final int getCode() {
		return this.code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final String getMsg() {
		return this.msg;
	}

	public final void setMsg(String msg) {
		this.msg = msg;
	}

	public final String getData() {
		return this.data;
	}

	public final void setData(String data) {
		this.data = data;
	}

	private Exception getException() {
		return this.exception;
	}

	public final void setException(Exception exception) {
		this.exception = exception;
	}

	/**
	 * Shows exception and user through their own toString, or "null" when unset.
	 */
	public final String toString() {
		return "XMHttpResult{code=" + this.code + ", msg='" + this.msg + '\'' + ", data='" + this.data + '\'' + ", exception=" + this.exception + ", user=" + this.user + '}';
	}
}
