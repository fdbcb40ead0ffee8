/*
 * Web screen for payment pages: initView sets up a JavaScript-enabled WebView and reads page_from
 * and page_params from the intent, and initData loads the page they select. Links with other
 * schemes are handed to the system, and page script can close the screen through the xm_pay
 * bridge.
 */
package com.xm.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xm.config.ApiUrls;
import com.xm.util.ResourceHelper;
import com.xm.supers.XMSuperActivity;

import java.util.HashMap;
import java.util.Map;

public class XMWebActivity extends XMSuperActivity {

	private WebView mWebView;
	private ImageView mLoadingIv;
	private int page_from;
	private String mContent;

	@Override
	protected void initView() {
		mWebView = getView("xm_webview");
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning false lets the WebView load http and https itself.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}

				// Otherwise allow the OS to handle it
				else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// Cleared so the intent is resolved only from its action, category and
						// data.
						intent.setComponent(null);
						intent.setSelector(null);
						XMWebActivity.this.startActivity(intent);
					} catch (Exception e) {
						// A failed start, such as no app for the scheme, is only logged; true is
						// still returned, so the WebView does not load the link.
						e.printStackTrace();
					}
					return true;
				}
			}
		});

		// Page script calls xm_pay.close() to finish this screen.
		mWebView.addJavascriptInterface(new JsInterface(), "xm_pay");

		mLoadingIv = getView("xm_loading_iv");
		page_from = getIntent().getIntExtra("page_from", 0);
		mContent = getIntent().getStringExtra("page_params");
	}

	final class JsInterface {
		private XMWebActivity activity;

		private JsInterface() {
			activity = XMWebActivity.this;
		}

		@JavascriptInterface
		public final void close() {
			activity.mContext.finish();
		}
	}

	@Override
	protected void initData() {
		// A value of 1 loads the Alipay wap URL with page_params appended, and 2 treats
		// page_params as JSON; any other value, including the default 0, loads nothing.
		if (page_from == 1) {
			mWebView.loadUrl(ApiUrls.alipayWapUrl + mContent);
		} else if (page_from == 2) {
			startWechatH5();
		}
	}

	private void startWechatH5() {
		JSONObject json = JSON.parseObject(mContent);
		Map<String, String> extraHeaders = new HashMap<String, String>();
		// The referer field is sent as the Referer header of the mweb_url request.
		extraHeaders.put("Referer", json.getString("referer"));
		String url = json.getString("mweb_url");
		// Only http or https URLs are loaded; otherwise nothing is loaded.
		if (isWebUrl(url)) {
			mWebView.loadUrl(url, extraHeaders);
		}

	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);

	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void setLoadingViewVisible(int visible) {
		mLoadingIv.setVisibility(visible);
	}

	@Override
	public int getLayoutById() {
		return ResourceHelper.getResourceId(mContext, "layout", "xm_layout_web");
	}

	@Override
	public View getLayoutByView() {
		return null;
	}

	@Override
	public void setViewVisibility(String viewName, int visibility) {

	}

}
