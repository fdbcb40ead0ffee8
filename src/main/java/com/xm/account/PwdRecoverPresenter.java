/*
 * Drives the forgotten-password flow: an account is checked locally, a reset code is requested,
 * then the account, code and new password are sent together, and a successful reset logs the user
 * in. Each network call runs on a new thread. A zero result code goes to sendMessage tagged 1007
 * or 1006 and is handled in dispatchMessage. Any other code goes to onResult, which switches to
 * the UI thread to show the server message. Page changes go through the navigator taken from the
 * base class's model field.
 */
package com.xm.account;

import android.app.Activity;
import android.widget.EditText;

import com.xm.net.AccountApi;
import com.xm.bean.HttpResult;
import com.xm.bean.UserInfo;
import com.xm.bean.UserSession;
import com.xm.sdk.XMSDKData;
import com.xm.supers.BasePresenter;
import com.xm.util.AppUtils;
import com.xm.util.InputValidator;
import com.xm.util.LoginNavigator;

public final class PwdRecoverPresenter extends BasePresenter {

	/**
	 * Field initializers run after the super constructor returns, so this cast sees whatever the
	 * base class has put in model by then, and throws ClassCastException if that object is not a
	 * LoginNavigator.
	 */
	private LoginNavigator dispatcher = (LoginNavigator) model;

	public PwdRecoverPresenter(Activity context, LoginNavigator loginForwardDispatcher, UserSession userSession) {
		super(context, loginForwardDispatcher, userSession);
	}
	
	@Override
	protected final void init() {

	}

	@Override
	protected final boolean validate() {
		return false;
	}

	@Override
	protected final void dispatchMessage(Object obj, int what) {
		HttpResult result = (HttpResult) obj;
		switch (what) {
		// password reset succeeded: log the user in
		case 1006:
			UserInfo userInfo = result.getUser();
			applyLoginRecord(userInfo);
			getActivity().mDbManager.saveAccount(userInfo);
			XMSDKData.Callback.loginCallback(0, result.getMsg());
			showFloatView();
			getActivity().finish();
			break;
		// reset code sent
		case 1007:
			showToast(result.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onResult(int what, final HttpResult result) {
		final PwdRecoverPresenter presenter = this;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String msg = result.getMsg();					
				presenter.showToast(msg);
			}
		});
	}

	public final void startPasswordReset() {
		dispatcher.showPage("get_pwd_captcha");
	}

	/**
	 * Checks only the local input, then moves to the new-password page; nothing is sent, so the
	 * captcha is checked for format and not against the server. The account is checked first, so a
	 * bad account hides a bad captcha.
	 */
	public final void requestPasswordReset(EditText curInputName, EditText inputCaptchaEditText) {
		if (!InputValidator.isValidAccountInput(curInputName)) {
			AppUtils.showToast(getActivity(), "帐号不符合要求\n账号由6-20为字母、数字、下划线组成");
			return;
		} else {	
			if(!InputValidator.isValidCaptchaInput(inputCaptchaEditText)){
				AppUtils.showToast(getActivity(), "验证码无效");
				return;
			}
			dispatcher.showPage("get_pwd_password");
		}
	}
	
	public final void sendResetPasswordCode(final EditText inputName) {
		if (!InputValidator.isValidAccountInput(inputName)) {
			showToast("帐号不符合要求\n账号由6-20为字母、数字、下划线组成");
			return;
		}
		final PwdRecoverPresenter presenter = this;
		// Trimmed and lowercased, so " User_01" is sent as "user_01". The text is read on the
		// calling thread before the worker starts.
		final String account = inputName.getText().toString().trim().toLowerCase();
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpResult result = AccountApi.getInstance().sendResetPasswordCode(account);
				if (result.getCode() == 0) {
					presenter.sendMessage(result, 1007);
				} else {
					presenter.onResult(1007, result);
				}
			}
		}).start();
	}
	
	public final void resetPassword(EditText curInputName, EditText inputCaptchaEditText, EditText inputPwdEditText,
			EditText inputPwdConfirmEditText) {
		if (!InputValidator.isValidAccountInput(curInputName)) {
			showToast("帐号不符合要求\n账号由6-20为字母、数字、下划线组成");
			return;
		}
		if(!InputValidator.isValidCaptchaInput(inputCaptchaEditText)){
			showToast("验证码无效");
			return;
		}
		if (!InputValidator.isValidPasswordInput(inputPwdEditText)) {
			showToast("密码不符合要求\n密码由6-20位字母、数字组成");
			return;
		}
		final PwdRecoverPresenter presenter = this;
		final String account = curInputName.getText().toString().trim().toLowerCase();
		final String captcha = inputCaptchaEditText.getText().toString().trim();
		final String password = inputPwdEditText.getText().toString().trim();
		// The confirmation field is only compared with the trimmed password, after trimming
		// itself, so "abc123 " matches "abc123". This comparison runs last, after the three format
		// checks.
		if (!password.equals(inputPwdConfirmEditText.getText().toString().trim())) {
			showToast("两次输入的密码不一致");
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Arguments go in the order account, password, captcha, which differs from the
				// order of the input fields.
				HttpResult result = AccountApi.getInstance().resetPassword(account,
						password, captcha);
				if (result.getCode() == 0) {
					presenter.sendMessage(result, 1006);
				} else {
					presenter.onResult(1006, result);
				}
			}
		}).start();
	}

}
