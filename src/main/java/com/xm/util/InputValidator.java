/*
 * Checks login and registration form text. An account (trimmed) passes as either an 11-digit
 * number starting with 1, or a letter followed by 5 to 19 letters, digits or underscores. A
 * password passes on length alone, and a captcha only when it has exactly six characters.
 */
package com.xm.util;

import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Pattern;

public final class InputValidator {

	/**
	 * 验证是否是正确的账号
	 * 
	 * @param etAccount
	 *            账号输入框
	 * @return true:账号输入正确
	 */
	public static boolean isValidAccountInput(EditText etAccount) {
		String s = etAccount.getText().toString().trim();
		if (isPhoneNumber(s)) {
			return true;
		}

		if (isUsername(s)) {
			return true;
		}

		return false;
	}

	/**
	 * 验证是否是正确的密码
	 * 
	 * @param etPassword
	 *            密码输入框
	 * @return true:输入密码正确
	 */
	public static boolean isValidPasswordInput(EditText etPassword) {
		// The password is not trimmed, so surrounding spaces count toward the allowed length of 6
		// to 20.
		String s = etPassword.getText().toString();
		if (isValidPassword(s)) {
			return true;
		}
		return false;
	}

	public static boolean isPhoneNumber(String s) {
		Pattern pattern = Pattern.compile("^1\\d{10}$");
		return pattern.matcher(s).find();
	}

	public static boolean isUsername(String s) {
		Pattern pattern = Pattern.compile("^[a-zA-Z][0-9a-zA-Z_]{5,19}$");
		return pattern.matcher(s).find();
	}

	public static boolean isValidPassword(String s) {
		return s.length() > 5 && s.length() < 21;

	}

	public static boolean isValidCaptchaInput(EditText etCaptcha) {
		String authcode = etCaptcha.getText().toString().trim();
		if (TextUtils.isEmpty(authcode)) {
			return false;
		}

		// Any six characters pass; the code does not require them to be digits.
		return authcode.length() == 6;
	}

}
