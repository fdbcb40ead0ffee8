/*
 * Shows the layout named xm_layout_wxpay_result, then, once listeners are set up, clears
 * XMPayActivity's static WeChat-app flag and finishes itself.
 */
package com.xm.view;

import android.view.View;

import com.xm.util.ResourceHelper;
import com.xm.supers.XMSuperActivity;

public class XMEmptyActivity extends XMSuperActivity {

    @Override
    public int getLayoutById() {
        return ResourceHelper.getResourceId(mContext, "layout",
                "xm_layout_wxpay_result");
    }

    @Override
    public View getLayoutByView() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // The flag is cleared before finish(), so it is already false when this screen closes.
        XMPayActivity.isWechatAppPay = false;
        finish();

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setViewVisibility(String viewName, int visibility) {

    }

}
