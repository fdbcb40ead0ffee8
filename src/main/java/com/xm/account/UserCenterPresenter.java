/*
 * Handles user-center actions for a logged-in user: changing the password, binding or unbinding a
 * phone, requesting the codes for those, closing the center and logging out. Each server action
 * first validates its fields, then runs the request on a new thread with a loading dialog around
 * it. A zero result code goes to sendMessage with a code from 1008 to 1012 and is handled in
 * dispatchMessage. Anything else goes to onResult, which shows the server message on the UI
 * thread. Every path that closes the center resets XMSDKData.mUsercenterIsOpen to false.
 */
package com.xm.account;

import android.app.Activity;
import android.widget.EditText;

import com.xm.accountstore.AccountDao;
import com.xm.net.AccountApi;
import com.xm.bean.HttpResult;
import com.xm.bean.UserInfo;
import com.xm.bean.UserSession;
import com.xm.sdk.XMSDKData;
import com.xm.supers.BaseModel;
import com.xm.supers.BasePresenter;
import com.xm.util.AccountViewSwitcher;
import com.xm.util.AppUtils;
import com.xm.util.DialogHelper;
import com.xm.util.InputValidator;
import com.xm.view.XMUsercenterActivity;

/**
 * 逻辑处理层
 */
public final class UserCenterPresenter extends BasePresenter {

	private AccountViewSwitcher view;

	public UserCenterPresenter(Activity context, BaseModel model, UserSession userSession) {
		super(context, model, userSession);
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
		// password changed: drop the stored account and log out
		case 1008:
			UserInfo ui = result.getUser();
			// The row is deleted by the username in the response. Calling through
			// getInstance(context) opens the shared database before the static delete runs.
			AccountDao.getInstance(context).deleteAccount(ui.username);
			hideFloatView();
			UserSession session = UserSession.getInstance();
			// The session is cleared before the activity finishes, and the SDK logout callback
			// fires last with code 0.
			session.clear();
			getActivity().finish();
			AppUtils.showToast(getActivity(), result.getMsg());
			XMSDKData.mUsercenterIsOpen = false;
			XMSDKData.Callback.logoutCallback(0, "登出成功！");
			break;
		// unbind code sent
		case 1009:
			showToast(result.getMsg());
			break;
		// phone bound; falls through to close the user center
		case 1012:
			showToast(result.getMsg());
		// phone unbound
		case 1010:
			// Cases 1012 and 1010 share this step: a bind success shows its message and then
			// closes, while an unbind success closes with no toast.
			getActivity().finish();
			XMSDKData.mUsercenterIsOpen = false;
			break;
		// bind code sent
		case 1011:
			showToast(result.getMsg());
			break;
		default:
			break;
		}

	}

	@Override
	protected final void onResult(int what, final HttpResult result) {
		final UserCenterPresenter presenter = this;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String msg = result.getMsg();					
				presenter.showToast(msg);
			}
		});

	}

	/**
	 * Both values are trimmed strings checked with isValidPassword. The old password is checked
	 * first, so if both are bad only the old-password message appears.
	 */
	public final void changePassword(EditText curInputPassword, EditText curInputNewPassword) {
		final String oldPassword = curInputPassword.getText().toString().trim();
		final String newPassword = curInputNewPassword.getText().toString().trim();
		if (!InputValidator.isValidPassword(oldPassword)) {
			showToast("旧密码不符合要求\n密码由6-20位字母、数字组成");
			return;
		} else if (!InputValidator.isValidPassword(newPassword)) {
			showToast("新密码不符合要求\n密码由6-20位字母、数字组成");
			return;
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The dialog is shown before the blocking call and hidden after it, so it
					// stays up for the whole request.
					DialogHelper.showLoading(getActivity(), "加载中...", false);
					HttpResult result = AccountApi.getInstance().changePassword(oldPassword, newPassword);
					DialogHelper.hideLoading(getActivity());
					if (result.getCode() == 0) {
						sendMessage(result, 1008);
					} else {
						onResult(1008, result);
					}
				}
			}).start();
		}
	}

	/**
	 * The text is read before validation. The account field is checked before the captcha, and the
	 * first failure ends the call.
	 */
	public final void unbindPhone(EditText curInputName, EditText inputCaptchaEditText) {
		final String account = curInputName.getText().toString().trim().toLowerCase();
		final String captcha = inputCaptchaEditText.getText().toString().trim();
		if (!InputValidator.isValidAccountInput(curInputName)) {
			showToast("帐号不符合要求\n账号由6-20为字母、数字、下划线组成");
			return;
		} else if (!InputValidator.isValidCaptchaInput(inputCaptchaEditText)) {
			showToast("验证码无效");
			return;
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					DialogHelper.showLoading(getActivity(), "加载中...", false);
					HttpResult result = AccountApi.getInstance().unbindPhone(account, captcha);
					DialogHelper.hideLoading(getActivity());
					if (result.getCode() == 0) {
						sendMessage(result, 1010);
					} else {
						onResult(1010, result);
					}
				}
			}).start();
		}
	}

	/**
	 * The phone number is trimmed and lowercased, then tested as a string with isPhoneNumber,
	 * while the captcha is tested on the field itself. A success (1012) shows the message and
	 * closes the center through the fall-through in dispatchMessage.
	 */
	public final void bindPhone(EditText curInputPhoneNum, EditText captcha) {
		final String phoneNum = curInputPhoneNum.getText().toString().trim().toLowerCase();
		final String captchas = captcha.getText().toString().trim();
		if (!InputValidator.isPhoneNumber(phoneNum)) {
			showToast("手机号码无效");
			return;
		} else if (!InputValidator.isValidCaptchaInput(captcha)) {
			showToast("验证码无效");
			return;
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					DialogHelper.showLoading(getActivity(), "加载中...", false);
					HttpResult result = AccountApi.getInstance().bindPhone(phoneNum, captchas);
					DialogHelper.hideLoading(getActivity());
					if (result.getCode() == 0) {
						sendMessage(result, 1012);
					} else {
						onResult(1012, result);
					}
				}
			}).start();
		}
	}

	/**
	 * The field is validated with isValidAccountInput, and its trimmed, lowercased text is what
	 * gets sent. A success (1009) only shows the server message and keeps the center open.
	 */
	public final void sendUnbindCode(EditText curInputPhoneNum) {
		final String account = curInputPhoneNum.getText().toString().trim().toLowerCase();
		if (!InputValidator.isValidAccountInput(curInputPhoneNum)) {
			showToast("帐号不符合要求\n账号由6-20为字母、数字、下划线组成");
			return;
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					DialogHelper.showLoading(getActivity(), "加载中...", false);
					HttpResult result = AccountApi.getInstance().sendUnbindCode(account);
					DialogHelper.hideLoading(getActivity());
					if (result.getCode() == 0) {
						sendMessage(result, 1009);

					} else {
						onResult(1009, result);
					}
				}
			}).start();
		}
	}

	/**
	 * Works like sendUnbindCode but is tagged 1011, and a success likewise only shows the message.
	 */
	public final void sendBindCode(EditText curInputPhoneNum) {
		final String account = curInputPhoneNum.getText().toString().trim().toLowerCase();
		if (!InputValidator.isValidAccountInput(curInputPhoneNum)) {
			showToast("帐号不符合要求\n账号由6-20为字母、数字、下划线组成");
			return;
		} else {

			new Thread(new Runnable() {

				@Override
				public void run() {
					DialogHelper.showLoading(getActivity(), "加载中...", false);
					HttpResult result = AccountApi.getInstance().sendBindCode(account);
					DialogHelper.hideLoading(getActivity());
					if (result.getCode() == 0) {
						sendMessage(result, 1011);
					} else {
						onResult(1011, result);
					}
				}
			}).start();
		}
	}

	/**
	 * Requires context to be an XMUsercenterActivity; any other activity throws ClassCastException
	 * here. The open flag is cleared before the activity finishes.
	 */
	public final void closeUserCenter() {
		XMSDKData.mUsercenterIsOpen = false;
		((XMUsercenterActivity) context).finish();
	}

	/**
	 * Works only on the device: the session is cleared and the center closed before the logout
	 * callback reports code 0. No server call is made, and the stored account row stays.
	 */
	public final void logout() {
		UserSession.getInstance().clear();
		closeUserCenter();
		XMSDKData.Callback.logoutCallback(0, "注销成功！");
	}

}
