/*
 * Payment screen: initData marks a payment as in progress in XMSDKData, fills in the game,
 * product, price and support text from it, and builds a PaymentPresenter. Clicks on the Alipay and
 * WeChat H5 rows pass XMSDKData's pay and role data to that presenter. The back icon asks for
 * confirmation before reporting a cancel through the SDK callback. Repeated taps on the price pass
 * the CDKEY views to the presenter, and a result for request 101 makes the presenter query the
 * payment result.
 */
package com.xm.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.bean.UserSession;
import com.xm.account.PaymentPresenter;
import com.xm.util.DialogHelper;
import com.xm.util.ResourceHelper;
import com.xm.sdk.XMSDKData;
import com.xm.supers.XMSuperActivity;
import com.xm.widgets.XMAutoMarqueeTextView;
import com.xm.widgets.TipDialog;

public class XMPayActivity extends XMSuperActivity implements
        DialogInterface.OnClickListener {

    /**
     * Created in initData and used by the pay rows, the price taps, pay() and onActivityResult.
     */
    private PaymentPresenter mPayProcessor;
    private ImageView mPayBack;
    private EditText mCDKEYEt;
    private TextView mGameNameTv, mProductNameTv, mPriceTv;
    private XMAutoMarqueeTextView mServiceNoticeTv;
    private LinearLayout mAliLayout, mLianlianLayout, mWechatAppLayout,
            mCDKEYLl;
    /**
     * Static, so it is shared with XMEmptyActivity, which sets it back to false.
     */
    public static boolean isWechatAppPay = false;
    /**
     * Counts taps on the price text; it is never reset while this activity lives.
     */
    private int count = 0;

    @Override
    public int getLayoutById() {
        return ResourceHelper
                .getResourceId(mContext, "layout", "xm_layout_pay");
    }

    @Override
    public View getLayoutByView() {
        return null;
    }

    @Override
    protected void initData() {
        // Marked in progress here; in this class only the confirmed cancel in onClick clears it.
        XMSDKData.mPaying = true;
        mPayProcessor = new PaymentPresenter(mContext, null, UserSession.getInstance());
        mGameNameTv.setText(XMSDKData.payParam.gameName);
        mProductNameTv.setText(XMSDKData.payParam.productName);
        mPriceTv.setText(XMSDKData.payParam.price + "元");
        // With P = phone non-empty and Q = QQ non-empty: QQ only fails this test and shows the QQ
        // text; phone only fails the next test; both or neither reach the innermost test, where
        // both show QQ and phone and neither shows the notice alone. Example: QQ set and phone
        // empty gives the QQ-only text.
        if ((XMSDKData.ServicePhone != null && !TextUtils
                .isEmpty(XMSDKData.ServicePhone))
                || (XMSDKData.ServiceQQ == null || TextUtils
                        .isEmpty(XMSDKData.ServiceQQ))) {
            if ((XMSDKData.ServiceQQ != null && !TextUtils
                    .isEmpty(XMSDKData.ServiceQQ))
                    || (XMSDKData.ServicePhone == null || TextUtils
                            .isEmpty(XMSDKData.ServicePhone))) {
                if ((XMSDKData.ServiceQQ != null && !TextUtils
                        .isEmpty(XMSDKData.ServiceQQ))
                        || (XMSDKData.ServicePhone != null && !TextUtils
                                .isEmpty(XMSDKData.ServicePhone))) {
                    mServiceNoticeTv
                            .setText("客服QQ：" + XMSDKData.ServiceQQ + "  客服电话:"
                                    + XMSDKData.ServicePhone + "  "
                                    + XMSDKData.ServiceNotice);
                } else {
                    mServiceNoticeTv.setText(XMSDKData.ServiceNotice);
                }
            } else {
                mServiceNoticeTv.setText("客服电话:" + XMSDKData.ServicePhone + "  "
                        + XMSDKData.ServiceNotice);
            }
        } else {
            mServiceNoticeTv.setText("客服QQ：" + XMSDKData.ServiceQQ + "  "
                    + XMSDKData.ServiceNotice);
        }
    }

    @Override
    protected void initListener() {
        mPayBack.setOnClickListener(this);
        mAliLayout.setOnClickListener(this);
        mLianlianLayout.setOnClickListener(this);
        mWechatAppLayout.setOnClickListener(this);
        mPriceTv.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mPayBack = getView("xm_pay_back");
        mAliLayout = getView("xm_pay_layout_ali_ll");
        mLianlianLayout = getView("xm_pay_layout_wechat_h5_ll");
        mWechatAppLayout = getView("xm_pay_layout_wechat_app_ll");
        mGameNameTv = getView("xm_pay_game_name_tv");
        mProductNameTv = getView("xm_pay_product_name_tv");
        mPriceTv = getView("xm_pay_price_tv");
        mServiceNoticeTv = getView("xm_pay_notice_tv");
        mCDKEYLl = getView("xm_pay_cdkey_ll");
        mCDKEYEt = getView("xm_pay_cdkey_et");
    }

    /**
     * Left empty so the back key does nothing; leaving goes through the back icon's dialog.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.getResourceId(mContext, "id", "xm_pay_back")) {
            DialogHelper.showCancelPayDialog(mContext,
                    new TipDialog.ConfirmListener() {

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // The flag is cleared and the screen finished before the callback
                            // reports code 1102.
                            XMSDKData.mPaying = false;
                            mContext.finish();
                            XMSDKData.Callback.payCallback(
                                    1102, "支付取消！");
                        }
                    });
        } else if (id == ResourceHelper.getResourceId(mContext, "id",
                "xm_pay_layout_ali_ll")) {
            mPayProcessor.startPay(XMSDKData.payParam, XMSDKData.roleInfo);
        } else if (id == ResourceHelper.getResourceId(mContext, "id",
                "xm_pay_layout_wechat_h5_ll")) {
            mPayProcessor.startH5Pay(XMSDKData.payParam, XMSDKData.roleInfo);
        } else if (id == ResourceHelper.getResourceId(mContext, "id",
                "xm_pay_layout_wechat_app_ll")) {
            // WeChat app payment button has no action here
        } else if (id == ResourceHelper.getResourceId(mContext, "id",
                "xm_pay_price_tv")) {
            // tapping the price more than three times reveals the CDKEY input
            count++;
            // The fourth tap and every later one call submitCdkey again, since count keeps
            // growing.
            if (count > 3) {
                mPayProcessor.submitCdkey(mCDKEYEt, mCDKEYLl);
            }
        }
    }

    /**
     * Does the same as the Alipay row; a public method taking a View can be named as a click
     * handler in layout XML.
     */
    public void pay(View view) {
        mPayProcessor.startPay(XMSDKData.payParam, XMSDKData.roleInfo);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    protected boolean isSetActivityProperty() {
        return false;
    }

    @Override
    public void setViewVisibility(String viewName, int visibility) {

        // Looks the view up by its resource name through getView, as initView does.
        View view = getView(viewName);
        view.setVisibility(visibility);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Other request codes are ignored.
        if (requestCode == 101) {
            mPayProcessor.queryPayResult();
        }

    }

}
