/*
 * User-center screen with three pages: change password, unbind phone and bind phone. initView
 * looks up every view by resource name. initData, which needs those views, hands the three page
 * roots to an AccountViewSwitcher keyed by name and passes that switcher to a UserCenterPresenter.
 * onClick matches the clicked id against each resource id in turn: indicator buttons switch pages
 * through the switcher, while the confirm, captcha, close and logout buttons pass their input
 * fields to the presenter. Indicator clicks also repaint the indicators so only the chosen one
 * looks pressed.
 */
package com.xm.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.xm.account.UserCenterPresenter;
import com.xm.util.AccountViewSwitcher;
import com.xm.util.ResourceHelper;
import com.xm.bean.UserSession;
import com.xm.sdk.XMSDKData;
import com.xm.supers.XMSuperActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class XMUsercenterActivity extends XMSuperActivity {

	/**
	 * Root views of the three pages, registered with the switcher under the keys set in initData.
	 */
	private View mRootModify, mRootUnbind, mRootBind;
	/**
	 * Indicator buttons, one per page; they are the only buttons whose background onClick changes.
	 */
	private Button mIndicatorModifyBt, mIndicatorUnbindBt, mIndicatorBindBt;
	private EditText mModifyNewPwdEt, mModifyOldPwdEt, mBindUsernameEt,
			mBindCaptchaEt, mUnbindUsernameEt, mUnbindCaptchaEt;
	private Button mModifyComfrimBt, mUnbindGetCaptchaBt, mUnbindComfrimBt,
			mBindGetCaptchaBt, mBindComfrimBt, mUsercenterCloseBt,
			mUsercenterLogoutBt;

	private UserCenterPresenter mUsercenterProcessor;
	private AccountViewSwitcher mUsercenterPageUtil;

	/**
	 * Filled in initData with the three indicators in the order modify, unbind, bind;
	 * changeBackground walks it.
	 */
	private ArrayList<Button> mButoonList = new ArrayList<Button>();

	@Override
	protected void initView() {
		// Sets the transition animation using the platform's slide animations.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		// Set when the views are built; nothing in this class sets it back.
		XMSDKData.mUsercenterIsOpen = true;
		mRootModify = getView("xm_usercenter_modify_view");
		mRootBind = getView("xm_usercenter_bind_view");
		mRootUnbind = getView("xm_usercenter_unbind_view");
		mIndicatorModifyBt = getView("xm_usercenter_indicator_modify");
		mIndicatorUnbindBt = getView("xm_usercenter_indicator_unbind");
		mIndicatorBindBt = getView("xm_usercenter_indicator_bind");
		mModifyOldPwdEt = getView("xm_usercenter_modify_password_old_password_et");
		mModifyNewPwdEt = getView("xm_usercenter_modify_password_new_password_et");
		mModifyComfrimBt = getView("xm_usercenter_modify_password_comfrim_bt");
		mUnbindUsernameEt = getView("xm_usercenter_unbind_username_et");
		mUnbindCaptchaEt = getView("xm_usercenter_unbind_captcha_et");
		mUnbindComfrimBt = getView("xm_usercenter_unbind_comfrim_bt");
		mUnbindGetCaptchaBt = getView("xm_usercenter_unbind_getcaptcha_bt");
		mBindUsernameEt = getView("xm_usercenter_bind_username_et");
		mBindCaptchaEt = getView("xm_usercenter_bind_captcha_et");
		mBindComfrimBt = getView("xm_usercenter_bind_comfrim_bt");
		mBindGetCaptchaBt = getView("xm_usercenter_bind_getcaptcha_bt");
		mUsercenterCloseBt = getView("xm_usercenter_close_bt");
		mUsercenterLogoutBt = getView("xm_usercenter_logout_bt");
	}

	@Override
	protected void initData() {
		mUsercenterPageUtil = new AccountViewSwitcher(mContext);
		// The map is built from fields set in initView, so initView must have run first.
		HashMap<String, View> menuMap = new HashMap<String, View>();
		menuMap.put("modify_password", mRootModify);
		menuMap.put("unbind_phone", mRootUnbind);
		menuMap.put("bind_phone", mRootBind);
		mUsercenterPageUtil.setViews(menuMap);
		// The presenter shares this switcher and the UserSession singleton.
		mUsercenterProcessor = new UserCenterPresenter(mContext,
				mUsercenterPageUtil, UserSession.getInstance());
		mButoonList.add(mIndicatorModifyBt);
		mButoonList.add(mIndicatorUnbindBt);
		mButoonList.add(mIndicatorBindBt);
	}

	@Override
	protected void initListener() {
		mIndicatorModifyBt.setOnClickListener(this);
		mIndicatorUnbindBt.setOnClickListener(this);
		mIndicatorBindBt.setOnClickListener(this);
		mUnbindGetCaptchaBt.setOnClickListener(this);
		mBindGetCaptchaBt.setOnClickListener(this);
		mModifyComfrimBt.setOnClickListener(this);
		mUnbindComfrimBt.setOnClickListener(this);
		mBindComfrimBt.setOnClickListener(this);
		mUsercenterCloseBt.setOnClickListener(this);
		mUsercenterLogoutBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch calls ResourceHelper.getResourceId again and compares the result; because
		// the tests are chained with else-if, at most one branch runs.
		int id = v.getId();
		if (id == ResourceHelper.getResourceId(mContext, "id",
				"xm_usercenter_indicator_modify")) {
			mUsercenterPageUtil.showModifyPassword();
		} else if (id == ResourceHelper.getResourceId(mContext, "id",
				"xm_usercenter_indicator_unbind")) {
			mUsercenterPageUtil.showUnbindPhone();
		} else if (id == ResourceHelper.getResourceId(mContext, "id",
				"xm_usercenter_indicator_bind")) {
			mUsercenterPageUtil.showBindPhone();
		} else if (id == ResourceHelper.getResourceId(mContext, "id",
				"xm_usercenter_modify_password_comfrim_bt")) {
			mUsercenterProcessor.changePassword(mModifyOldPwdEt, mModifyNewPwdEt);
		} else if (id == ResourceHelper.getResourceId(mContext, "id",
				"xm_usercenter_unbind_comfrim_bt")) {
			mUsercenterProcessor.unbindPhone(mUnbindUsernameEt,
					mUnbindCaptchaEt);
		} else if (id == ResourceHelper.getResourceId(mContext, "id",
				"xm_usercenter_bind_comfrim_bt")) {
			mUsercenterProcessor.bindPhone(mBindUsernameEt, mBindCaptchaEt);
		} else if (id == ResourceHelper.getResourceId(mContext, "id",
				"xm_usercenter_unbind_getcaptcha_bt")) {
			mUsercenterProcessor.sendUnbindCode(mUnbindUsernameEt);
		} else if (id == ResourceHelper.getResourceId(mContext, "id",
				"xm_usercenter_bind_getcaptcha_bt")) {
			mUsercenterProcessor.sendBindCode(mBindUsernameEt);
		} else if (id == ResourceHelper.getResourceId(mContext, "id",
				"xm_usercenter_close_bt")) {
			mUsercenterProcessor.closeUserCenter();
		} else if (id == ResourceHelper.getResourceId(mContext, "id",
				"xm_usercenter_logout_bt")) {
			mUsercenterProcessor.logout();
		}
		// True only for the three indicators, so other buttons leave the highlight alone.
		if (mButoonList.contains(v)) {
			changeBackground(v);
		}
	}

	/**
	 * Example: clicking the bind indicator gives it the pressed drawable and gives modify and
	 * unbind the normal drawable.
	 */
	private void changeBackground(View view) {
		for (Button button : mButoonList) {
			if (button == view) {
				button.setBackgroundResource(ResourceHelper.getResourceId(
						mContext, "drawable",
						"xm_usercenter_button_background_pressed"));
			} else {
				button.setBackgroundResource(ResourceHelper
						.getResourceId(mContext, "drawable",
								"xm_usercenter_button_backgroud_normal"));
			}
		}
	}

	/**
	 * Empty, so the back key has no effect; closing goes through the close button's presenter
	 * call.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public int getLayoutById() {
		return ResourceHelper.getResourceId(this, "layout",
				"xm_layout_usercenter");
	}

	@Override
	public View getLayoutByView() {
		return null;
	}

	/**
	 * Does nothing here; pages are shown through the switcher instead.
	 */
	@Override
	public void setViewVisibility(String viewName, int visibility) {
	}

}
