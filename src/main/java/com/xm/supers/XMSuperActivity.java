/*
 * Base activity for the SDK's screens. onCreate removes the title bar, optionally goes fullscreen
 * and locks orientation from the SDK setting. It then sets the layout the subclass supplies and
 * calls initView, initData and initListener in that order, so views found first are ready for data
 * and listeners. getView finds views by resource name at runtime.
 */
package com.xm.supers;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.xm.accountstore.AccountDao;
import com.xm.sdk.XMSDKData;
import com.xm.util.ResourceHelper;

public abstract class XMSuperActivity extends Activity implements View.OnClickListener {

	public String TAG = "XMSDK";

	public AccountDao mDbManager;
	public Activity mContext;

	public abstract int getLayoutById();
	public abstract View getLayoutByView();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void initListener();

	/**
	 * @param name
	 *            id resource name of the view
	 * @param visibile
	 *            one of {@link android.view.View#VISIBLE}, {@link android.view.View#INVISIBLE},
	 *            {@link android.view.View#GONE}
	 */
	public abstract void setViewVisibility(String name,int visibile);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mDbManager = AccountDao.getInstance(mContext);
		// 去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去状态栏
		if(isSetActivityProperty()){
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		// 设置横竖屏
		if (shouldRequestOrientation()) {
			// Landscape gives sensor landscape; any other value gives sensor portrait.
			if (XMSDKData.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				// 屏幕横屏－－横向
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				// 屏幕竖屏－－纵向
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}

		// setFinishOnTouchOutside exists only from API 11, hence the version check.
		if (Build.VERSION.SDK_INT > 10) {
			mContext.setFinishOnTouchOutside(false);
		}
		// A non-zero layout id wins; a zero id falls back to the supplied view, and having neither
		// throws, so a subclass must supply one of them.
		if (getLayoutById() != 0) {
			setContentView(getLayoutById());
		} else if (getLayoutByView() != null) {
			setContentView(getLayoutByView());
		} else {
			throw new RuntimeException("layout is null!");
		}
		initView();
		initData();
		initListener();
	}

	/**
	 * Subclasses return false to keep the status bar.
	 */
	protected boolean isSetActivityProperty(){
	    return true;
    }

	/**
	 * Unchecked cast to the type the caller assigns to, so a mismatched type fails with
	 * ClassCastException at the call site.
	 */
	public <T> T getView(String resourceName) {
		return (T) findViewById(ResourceHelper.getResourceId(mContext, "id", resourceName));
	}

	protected AccountDao getDBManager(){
		return mDbManager;
	}

	private boolean shouldRequestOrientation(){
		if(Build.VERSION.SDK_INT==Build.VERSION_CODES.O){
			return false;
		}
		return true;
	}
}
