/*
 * Keeps a map from tag to view and remembers which tag is showing. Each show method passes the
 * view currently shown and the requested view to ViewAnimations.slideOutDown, then records the new
 * tag. setViews must be called first, with the keys modify_password, unbind_phone and bind_phone.
 */
package com.xm.util;

import android.content.Context;
import android.view.View;

import com.xm.supers.BaseModel;

import java.util.HashMap;

/**
 * 账号相关视图切换器
 */
public final class AccountViewSwitcher extends BaseModel {
	private Context context;

	public AccountViewSwitcher(Context context) {
	}

	private static String modifyPasswordTag = "modify_password";
	private static String unbindPhoneTag = "unbind_phone";
	private static String bindPhoneTag = "bind_phone";

	/** 当前显示的view */
	private String currentTag = modifyPasswordTag;
	private HashMap<String, View> views;

	public void setViews(HashMap<String, View> views) {
		this.views = views;
	}

	public void showModifyPassword() {
		switchTo(modifyPasswordTag);
	}

	public void showUnbindPhone() {
		switchTo(unbindPhoneTag);
	}

	public void showBindPhone() {
		switchTo(bindPhoneTag);
	}

	/**
	 * A tag missing from the map makes get return null, which is passed on unchanged.
	 */
	private void switchTo(String tag) {
		View showView = views.get(tag);
		View hideView = views.get(currentTag);
		ViewAnimations.slideOutDown(hideView, showView);
		currentTag = tag;
	}
}
