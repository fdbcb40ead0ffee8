/*
 * Single shared store for the logged-in user's id, access token, phone and session key.
 * getInstance creates the object on its first call and returns that same one afterwards. clear
 * empties every field but keeps the instance.
 */
package com.xm.bean;

/**
 * 用户登录后会话数据信息
 *
 */
public final class UserSession {
	private static UserSession instance;

	private String userId;
	private String accessToken;
	private String phone;
	private String sessionKey;

	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}

		return instance;
	}

	/**
	 * Private, so instances come only from getInstance. Fields start as empty strings, not null.
	 */
	private UserSession() {
		userId = "";
		accessToken = "";
		sessionKey = "";
		phone = "";
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getAccessToken() {
		return accessToken;
	}

	public final void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	private String getSessionKey() {
		return sessionKey;
	}

	public final void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	/**
	 * Returns the fields to the same empty-string state the constructor sets.
	 */
	public final void clear() {
		accessToken = "";
		userId = "";
		sessionKey = "";
		phone = "";
	}
}
