/*
 * Tracks which login or registration page is showing inside one activity, swaps page Views taken
 * from a name-keyed map with slide animations, and keeps a back stack of page names. setPageViews
 * must be called before any navigation, because it supplies the map and seeds the stack with the
 * login page. showPage pushes and slides forward; goBack pops and slides back, and leaving some
 * pages resets the stack to the login page, or to the saved-account page when AccountDao returns
 * accounts. After each move it toggles buttons on the host, which it casts to XMAccountActivity.
 */
package com.xm.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.xm.accountstore.AccountDao;
import com.xm.supers.BaseModel;
import com.xm.view.XMAccountActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class LoginNavigator extends BaseModel {
	private Context activity;
	/**
	 * Starts at the login page, so the first showPage animates away from the login view.
	 */
	private String currentPage = PAGE_LOGIN;
	/**
	 * The last entry is always the page on screen; goBack never pops the bottom entry.
	 */
	private ArrayList<String> pageStack = new ArrayList<String>();
	/**
	 * Every page name navigated to must be a key here, because both the current and the target
	 * views are looked up and animated.
	 */
	private HashMap<String, View> pageViews;
	private static String PAGE_LOGIN = "Login_original",
			PAGE_LOGIN_RECORD = "login_record",
			PAGE_REGIST_COMMON = "regist_common",
			PAGE_REGIST_PHONE_CAPTCHA = "regist_phone_captcha",
			PAGE_REGIST_PHONE_PASSWORD = "regist_phone_password",
			PAGE_GET_PWD_CAPTCHA = "get_pwd_captcha",
			PAGE_GET_PWD_PASSWORD = "get_pwd_password";


	public LoginNavigator(Activity activity) {
		this.activity = activity;
	}
	
	public final void setPageViews(HashMap<String, View> pageViews){
		this.pageViews = pageViews;
		// Seeds the stack bottom; calling this twice would leave two login entries.
		pageStack.add(PAGE_LOGIN);
	}

	public final void showLogin() {
		showPage(PAGE_LOGIN);
	}

	public final void showRegistCommon() {
		showPage(PAGE_REGIST_COMMON);
	}

	public final void showRegistPhoneCaptcha() {
		showPage(PAGE_REGIST_PHONE_CAPTCHA);
	}

	public final void showRegistPhonePassword() {
		showPage(PAGE_REGIST_PHONE_PASSWORD);
	}

	public final void showGetPwdCaptcha() {
		showPage(PAGE_GET_PWD_CAPTCHA);
	}

	public final void showGetPwdPassword() {
		showPage(PAGE_GET_PWD_PASSWORD);
	}

	public final void showLoginRecord() {
		showPage(PAGE_LOGIN_RECORD);
	}

	public final void goBack() {
		// Only the initial entry is left, so there is nothing to go back to.
		if (pageStack.size() == 1) {
			return;
		}
		pageStack.remove(pageStack.size() - 1);// 移除当前的页面

		// After popping the current page, the new top is the page to return to.
		String targetPage = pageStack.get(pageStack.size() - 1);

		// Leaving these pages discards all history. For example, from [login, record,
		// regist_common] with saved accounts, the stack becomes [login, record] with target
		// record; without saved accounts, it becomes [login, login] with target login.
		if (currentPage.equals(PAGE_GET_PWD_CAPTCHA)
				|| currentPage.equals(PAGE_REGIST_PHONE_CAPTCHA)
				|| currentPage.equals(PAGE_REGIST_COMMON)
				) {// 从这几个页面返回，是回到最早的默认页面
			pageStack.clear();// 清空栈
			pageStack.add(PAGE_LOGIN);
			if (AccountDao.getInstance(activity).getAccounts().size() != 0) {
				// 如果有登录记录，须显示登录记录页面
				pageStack.add(PAGE_LOGIN_RECORD);
				targetPage = PAGE_LOGIN_RECORD;
			} else {
				pageStack.add(PAGE_LOGIN);
				targetPage = PAGE_LOGIN;
			}
		}

		final View currentView = pageViews.get(currentPage);
		final View targetView = pageViews.get(targetPage);
		// 当前页面往左滑出
		TranslateAnimation translateAnimationCurrent = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		// The current page moves one of its own widths to the left over 200 ms, and the target
		// below enters from one width to the right; this is the same motion as
		// ViewAnimations.slideOutLeft.
		translateAnimationCurrent.setDuration(200);
		// 目标页面从右边滑入
		TranslateAnimation translateAnimationTarget = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimationTarget.setDuration(200);

		currentView.setVisibility(View.VISIBLE);
		targetView.setVisibility(View.VISIBLE);
		currentView.startAnimation(translateAnimationCurrent);
		translateAnimationCurrent
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The animation does not keep its end position, so the old view would snap
						// back into place; hiding it here leaves only the target showing.
						currentView.setVisibility(View.GONE);
						// 动画结束后，把当前页面隐藏
					}
				});
		targetView.startAnimation(translateAnimationTarget);

		currentPage = targetPage;

		// Unless the page is one of the two phone-registration pages, the fast-registration button
		// is shown and the common one hidden; on those two pages both buttons are left unchanged.
		if (!currentPage.equals(PAGE_REGIST_PHONE_CAPTCHA) && !currentPage.equals(PAGE_REGIST_PHONE_PASSWORD)) {
			XMAccountActivity account = (XMAccountActivity) activity;
			account.setViewVisibility("xm_regist_fast_bt", View.VISIBLE);
			account.setViewVisibility("xm_regist_common_bt", View.GONE);
		}
		// goBack only hides the back bar and only on the plain login page; it is left as is when
		// landing on the saved-account page.
		if(currentPage.equals(PAGE_LOGIN)){
			((XMAccountActivity) activity).setViewVisibility("xm_back_rl", View.INVISIBLE);
		}
	}

	/**
	 * Forward navigation: asking for the page already showing does nothing and pushes nothing.
	 * Otherwise the old page slides out to the right while the new one enters from the left, and
	 * then the name is pushed.
	 */
	public final void showPage(String pageName) {
		if (currentPage.equals(pageName)) {
			return;
		}
		View targetView = pageViews.get(pageName);
		View currentView = pageViews.get(currentPage);
		ViewAnimations.slideOutRight(currentView, targetView);
		pageStack.add(pageName);
		currentPage = pageName;

		if (!currentPage.equals(PAGE_REGIST_PHONE_CAPTCHA) && !currentPage.equals(PAGE_REGIST_PHONE_PASSWORD)) {
			XMAccountActivity account = (XMAccountActivity) activity;
			account.setViewVisibility("xm_regist_fast_bt", View.VISIBLE);
			account.setViewVisibility("xm_regist_common_bt", View.GONE);
		}
		
		// Every page other than the plain login page shows the back bar.
		if(!currentPage.equals(PAGE_LOGIN)){
			((XMAccountActivity) activity).setViewVisibility("xm_back_rl", View.VISIBLE);
		}
	}

	private static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the view's window only when an input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * Both the plain login page and the saved-account page count as login screens.
	 */
	public final boolean isLoginScreen() {
		return currentPage.equals(PAGE_LOGIN)
				|| currentPage.equals(PAGE_LOGIN_RECORD);
	}

}
