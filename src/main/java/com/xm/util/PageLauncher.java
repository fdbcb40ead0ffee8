/*
 * Opens the account, pay and web activities. Account and pay are started with
 * FLAG_ACTIVITY_NEW_TASK, so the caller may pass any Context. The web page is started for a result
 * from a pay activity, with an origin code and a JSON string of order id, URL and referer as
 * intent extras.
 */
package com.xm.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.xm.view.XMAccountActivity;
import com.xm.view.XMPayActivity;
import com.xm.view.XMWebActivity;

public final class PageLauncher {

	private static String EXTRA_PAGE_FROM = "page_from";
	private static String EXTRA_PAGE_PARAMS = "page_params";

	private static int REQUEST_CODE_PAY = 100;
	private static int REQUEST_CODE_WEB = 101;

	private static int FROM_ACCOUNT = 1;
	private static int FROM_WEB = 2;
	private static int FROM_PAY = 3;

	public static void startAccountActivity(Context fromActivity) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(fromActivity, XMAccountActivity.class);
		fromActivity.startActivity(intent);
	}

	public static void startPayActivity(Context fromActivity) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setClass(fromActivity, XMPayActivity.class);
		fromActivity.startActivity(intent);
	}

	public static void startWebPage(Context context, String orderId,
			String mwebUrl, String referer) {
		Intent intent = new Intent();
		// The origin is stored as the int FROM_WEB (2) under "page_from".
		intent.putExtra(EXTRA_PAGE_FROM, FROM_WEB);

		JSONObject params = new JSONObject();
		params.put("order_id", orderId);
		params.put("mweb_url", mwebUrl);
		params.put("referer", referer);
		// The three values travel as one JSON string under "page_params", not as separate extras.
		intent.putExtra(EXTRA_PAGE_PARAMS, params.toJSONString());

		// context is cast to XMPayActivity before starting, so it must be one; the result returns
		// there under request code 101.
		intent.setClass(context, XMWebActivity.class);

		((XMPayActivity) context).startActivityForResult(intent,
				REQUEST_CODE_WEB);

	}

}
