/*
 * Static entry points that show a loading dialog and TipDialog prompts, each posting its work to
 * the given activity's UI thread. The one static loadingDialog is shared: showLoading replaces any
 * current dialog and hideLoading dismisses and clears it, so at most one loading dialog is tracked
 * at a time.
 */
package com.xm.util;

import android.app.Activity;

import com.xm.widgets.SimpleLoadingDialog;
import com.xm.widgets.TipDialog;

/**
 * 对话框对外帮助类
 */
public final class DialogHelper {
	private DialogHelper() {
	}

	private static DialogHelper instance = new DialogHelper();

	private static DialogHelper getInstance() {
		return instance;
	}

	private static SimpleLoadingDialog loadingDialog;

	public static void showLoading(final Activity activity, final String message, final boolean cancelable) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// The old dialog is dismissed before its reference is overwritten, so it is
					// not left on screen with nothing able to dismiss it.
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					loadingDialog = SimpleLoadingDialog.createDialog(activity);					
					loadingDialog.setMessage(message);
					loadingDialog.setCancelable(cancelable);
					loadingDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		});
	}

	public static void hideLoading(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						// Clearing the field makes a second hideLoading call do nothing.
						loadingDialog = null;
					}						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
		
	/**
	 * 显示信息提示框
	 */
	public static void showMessageDialog(final Activity activity, final TipDialog.ConfirmListener listener) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Only the callback is set; titles and texts stay at TipDialog's defaults.
				TipDialog alert = new TipDialog(activity);
				alert.setCallback(listener);
				alert.show();
			}
		});
	}

	public static void showCancelPayDialog(final Activity activity, final TipDialog.ConfirmListener listener) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				TipDialog alert = new TipDialog(activity);
				alert.setContinueText("确定");
				alert.setContentText("确定取消支付吗？");
				alert.setCallback(listener);
				alert.show();
			}
		});
	}

	private static void showPayResultDialog(final Activity activity, final TipDialog.ConfirmListener listener, final int resultCode) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				TipDialog alert = new TipDialog(activity);
				alert.setTitleText("支付结果");
				alert.setContinueText("完成");

				String content = "";
				// Result code 0 maps to success, -1 to failure and -2 to cancel. Any other code
				// shows empty content.
				if (resultCode == 0) {
					content = "支付成功";
				} else if (resultCode == -1) {
					content = "支付失败";
				} else if (resultCode == -2) {
					content = "支付取消";
				}
				alert.setContentText(content);
				alert.setCallback(listener);
				alert.show();
			}
		});
	}
}
