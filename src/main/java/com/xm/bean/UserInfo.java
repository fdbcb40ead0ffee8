/*
 * Plain holder for an account's uid, token, phone and username.
 */
package com.xm.bean;

/**
 * 用户账号信息：服务器登录结果与本地记录共用
 */
public final class UserInfo {
	public String uid;
	public String token;
	public String phone;
	public String username;
}
