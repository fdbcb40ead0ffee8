/*
 * Hosts login, saved-account login, registration and password recovery as seven page views in one
 * layout. LoginNavigator switches between these pages, and three presenters do the work. onClick
 * resolves each button id by resource name and passes the relevant input fields to one presenter
 * call. initData picks the start page from the stored accounts and builds the support contact
 * line. Back is honoured only when cancelling is allowed and the login screen is showing, and then
 * a cancel code is reported through the SDK callback first.
 */
package com.xm.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xm.account.LoginPresenter;
import com.xm.account.PwdRecoverPresenter;
import com.xm.account.RegisterPresenter;
import com.xm.bean.UserInfo;
import com.xm.bean.UserSession;
import com.xm.sdk.XMSDKData;
import com.xm.supers.XMSuperActivity;
import com.xm.util.LoginNavigator;
import com.xm.util.ResourceHelper;
import com.xm.util.ScreenUtils;
import com.xm.widgets.XMAutoMarqueeTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class XMAccountActivity extends XMSuperActivity {

    /**
     * All three presenters share the same LoginNavigator and the singleton UserSession, so page
     * changes and login state made by one are seen by the others.
     */
    private LoginPresenter mLoginProcessor;
    private RegisterPresenter mRegistProcessor;
    private PwdRecoverPresenter mResetProcessor;
    private RelativeLayout mBackRl;
    private Button mRegistCommonBt, mRegistCommonComfrimBt, mGetpwdPasswordComfrimBt,
            mGetpwdCaptchaGetCaptchaBt, mGetpwdCaptchaNextBt, mForgetPwdBt, mRegistFastBt,
            mNormalLoginBt, mRegistCaptchaNextBt, mRegistGetCaptchaBt, mRegistPasswordComfrimBt,
            mRegistIgnorePasswordBt, mTokenLoginComfrimBt;
    private XMAutoMarqueeTextView mServiceNoticeTv;
    private View mRootLoginOriginal, mRootLoginRecord, mRootRegistCommon, mRootRegistCaptcha,
            mRootRegistPassword, mRootGetpwdCaptcha, mRootGetpwdPassword;
    private EditText mNormalLoginUsernameEt, mNormalLoginPasswordEt, mGetpwdCaptchaUsernameEt,
            mGetpwdCaptchaCodeEt, mGetpwdPasswordPwd1Et, mGetpwdPasswordPwd2Et,
            mRegistCommonUsernameEt, mRegistCommonPasswordEt, mRegistUsernameEt,
            mRegistCaptchaEt, mRegistPassword1Et, mRegistPassword2Et;
    private LoginNavigator mPageUtil;
    private ImageView mTokenLoginUserListIv;
    private TextView mTokenLoginUsernameTv;
    private LinearLayout mTokenLoginUsernameLl, mTokenLoginUserListLl;

    @Override
    protected void initView() {
        // Every lookup uses the id resource name, so each string must match an id in the layout; a
        // name the layout lacks leaves its field null until it is used.
        View rootLoginActivityView = getView("xm_root_login_activity");
        ScreenUtils.computeLayoutSize(mContext);
        ScreenUtils.applyLayoutSize(rootLoginActivityView);
        mRootLoginOriginal = getView("xm_root_login_original");
        mRootLoginRecord = getView("xm_root_login_record");
        mRootRegistCaptcha = getView("xm_root_regist_captcha");
        mRootRegistPassword = getView("xm_root_regist_password");
        mRootGetpwdCaptcha = getView("xm_root_getpwd_captcha");
        mRootGetpwdPassword = getView("xm_root_getpwd_password");
        mRootRegistCommon = getView("xm_root_regist_common");
        mNormalLoginBt = getView("xm_login_first_bt");
        mRegistFastBt = getView("xm_regist_fast_bt");
        mForgetPwdBt = getView("xm_forget_password_bt");
        mGetpwdCaptchaNextBt = getView("xm_getpwd_next_bt");
        mRegistCaptchaNextBt = getView("xm_regist_next_bt");
        mRegistCommonBt = getView("xm_regist_common_bt");
        mServiceNoticeTv = getView("xm_notice_tv");
        mBackRl = getView("xm_back_rl");
        mNormalLoginUsernameEt = getView("xm_login_normal_username_et");
        mNormalLoginPasswordEt = getView("xm_login_normal_password_et");
        mTokenLoginUsernameLl = getView("xm_login_record_username_ll");
        mTokenLoginUsernameTv = getView("xm_login_record_username_tv");
        mTokenLoginUserListLl = getView("xm_login_record_arrow_ll");
        mTokenLoginUserListIv = getView("xm_login_record_arrow_iv");
        mTokenLoginComfrimBt = getView("xm_login_record_comfrim_bt");
        mGetpwdCaptchaUsernameEt = getView("xm_getpwd_captcha_username_et");
        mGetpwdCaptchaCodeEt = getView("xm_getpwd_captcha_code_et");
        mGetpwdCaptchaGetCaptchaBt = getView("xm_getpwd_captcha_getcaptcha_bt");
        mGetpwdPasswordComfrimBt = getView("xm_getpwd_comfrim_bt");
        mGetpwdPasswordPwd1Et = getView("xm_getpwd_password1_et");
        mGetpwdPasswordPwd2Et = getView("xm_getpwd_password2_et");
        mRegistCommonComfrimBt = getView("xm_regist_common_comfrim_bt");
        mRegistCommonUsernameEt = getView("xm_regist_common_username_et");
        mRegistCommonPasswordEt = getView("xm_regist_common_password_et");
        mRegistGetCaptchaBt = getView("xm_regist_get_captcha_bt");
        mRegistUsernameEt = getView("xm_regist_phone_username_et");
        mRegistCaptchaEt = getView("xm_regist_phone_captcah_et");
        mRegistPassword1Et = getView("xm_regist_phone_password1_et");
        mRegistPassword2Et = getView("xm_regist_phone_password2_et");
        mRegistPasswordComfrimBt = getView("xm_regist_comfrim_bt");
        mRegistIgnorePasswordBt = getView("xm_regist_ignore_bt");
    }

    @Override
    protected void initData() {
        //页面切换
        HashMap<String, View> pageViews = new HashMap<>();
        pageViews.put("Login_original", mRootLoginOriginal);
        pageViews.put("login_record", mRootLoginRecord);
        pageViews.put("regist_common", mRootRegistCommon);
        pageViews.put("regist_phone_captcha", mRootRegistCaptcha);
        pageViews.put("regist_phone_password", mRootRegistPassword);
        pageViews.put("get_pwd_captcha", mRootGetpwdCaptcha);
        pageViews.put("get_pwd_password", mRootGetpwdPassword);
        // The navigator must have its pages before the presenters are built, since each presenter
        // receives it.
        mPageUtil = new LoginNavigator(mContext);
        mPageUtil.setPageViews(pageViews);
        //数据处理
        mLoginProcessor = new LoginPresenter(mContext, mPageUtil, UserSession.getInstance());
        mRegistProcessor = new RegisterPresenter(mContext, mPageUtil, UserSession.getInstance());
        mResetProcessor = new PwdRecoverPresenter(mContext, mPageUtil, UserSession.getInstance());
        // Any saved account switches to the record page and fills in the first stored username. An
        // empty list leaves the default page showing.
        ArrayList<UserInfo> userRecord = mDbManager.getAccounts();
        if (userRecord.size() != 0) {
            mPageUtil.showLoginRecord();
            mTokenLoginUsernameTv.setText(userRecord.get(0).username);
        }
        // Null and empty count alike, and the nesting picks one of four texts. Phone set and QQ
        // empty shows phone plus notice; QQ set and phone empty shows QQ plus notice. Both set
        // shows both plus the notice, and both empty shows the notice alone.
        if ((XMSDKData.ServicePhone != null && !TextUtils.isEmpty(XMSDKData.ServicePhone)) ||
                (XMSDKData.ServiceQQ == null || TextUtils.isEmpty(XMSDKData.ServiceQQ))) {
            if ((XMSDKData.ServiceQQ != null && !TextUtils.isEmpty(XMSDKData.ServiceQQ)) ||
                    (XMSDKData.ServicePhone == null || TextUtils.isEmpty(XMSDKData.ServicePhone))) {
                if ((XMSDKData.ServiceQQ != null && !TextUtils.isEmpty(XMSDKData.ServiceQQ)) ||
                        (XMSDKData.ServicePhone != null && !TextUtils.isEmpty(XMSDKData.ServicePhone))) {
                    // Reached only when both the QQ and the phone are set.
                    mServiceNoticeTv.setText("客服QQ：" + XMSDKData.ServiceQQ + "  客服电话:" + XMSDKData.ServicePhone + "  " + XMSDKData.ServiceNotice);
                } else {
                    // Reached only when both the QQ and the phone are empty.
                    mServiceNoticeTv.setText(XMSDKData.ServiceNotice);
                }
            } else {
                mServiceNoticeTv.setText("客服电话:" + XMSDKData.ServicePhone + "  " + XMSDKData.ServiceNotice);
            }
        } else {
            mServiceNoticeTv.setText("客服QQ：" + XMSDKData.ServiceQQ + "  " + XMSDKData.ServiceNotice);
        }
    }

    @Override
    protected void initListener() {
        // Every clickable control routes to this activity's onClick, which tells them apart by id.
        mRegistFastBt.setOnClickListener(this);
        mForgetPwdBt.setOnClickListener(this);
        mBackRl.setOnClickListener(this);
        mNormalLoginBt.setOnClickListener(this);
        mGetpwdCaptchaNextBt.setOnClickListener(this);
        mGetpwdCaptchaGetCaptchaBt.setOnClickListener(this);
        mGetpwdPasswordComfrimBt.setOnClickListener(this);
        mRegistCaptchaNextBt.setOnClickListener(this);
        mRegistGetCaptchaBt.setOnClickListener(this);
        mRegistPasswordComfrimBt.setOnClickListener(this);
        mRegistIgnorePasswordBt.setOnClickListener(this);
        mRegistCommonBt.setOnClickListener(this);
        mRegistCommonComfrimBt.setOnClickListener(this);
        mTokenLoginUserListLl.setOnClickListener(this);
        mTokenLoginUserListIv.setOnClickListener(this);
        mTokenLoginComfrimBt.setOnClickListener(this);
    }

    @Override
    public int getLayoutById() {
        // The layout is resolved by name at runtime; getLayoutByView returns null, so this id must
        // be non-zero or onCreate throws.
        return ResourceHelper.getResourceId(mContext, "layout", "xm_layout_account");
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click and compared in order, so the first match wins; a
        // view with no matching branch does nothing.
        int id = v.getId();
        if (id == ResourceHelper.getResourceId(mContext, "id", "xm_login_first_bt")) {
            // The presenter reads the username and password straight from the two fields.
            mLoginProcessor.login(mNormalLoginUsernameEt, mNormalLoginPasswordEt);
        } else if (id == ResourceHelper.getResourceId(mContext, "id", "xm_regist_fast_bt")) {
            mRegistProcessor.startFastRegister();
        } else if (id == ResourceHelper.getResourceId(mContext, "id", "xm_forget_password_bt")) {
            mResetProcessor.startPasswordReset();
        } else if (id == ResourceHelper.getResourceId(mContext, "id", "xm_back_rl")) {
            mPageUtil.goBack();
        } else if (id == ResourceHelper.getResourceId(mContext, "id", "xm_getpwd_next_bt")) {
            // The reset flow moves on with the username and code typed on the captcha page.
            mResetProcessor.requestPasswordReset(mGetpwdCaptchaUsernameEt, mGetpwdCaptchaCodeEt);
        } else if (id == ResourceHelper.getResourceId(mContext, "id", "xm_regist_next_bt")) {
            mRegistProcessor.verifyPhoneAndCaptcha(mRegistUsernameEt, mRegistCaptchaEt);
        } else if (id == ResourceHelper.getResourceId(mContext, "id", "xm_regist_common_bt")) {
            mRegistProcessor.startCommonRegister();
        } else if (id == ResourceHelper.getResourceId(mContext, "id", "xm_regist_common_comfrim_bt")) {
            mRegistProcessor.submitAccountRegister(mRegistCommonUsernameEt, mRegistCommonPasswordEt);
        } else if (id == ResourceHelper.getResourceId(mContext, "id", "xm_login_record_arrow_ll") ||
                id == ResourceHelper.getResourceId(mContext, "id", "xm_login_record_arrow_iv")) {
            mLoginProcessor.showUserDropdown(mTokenLoginUsernameTv, mTokenLoginUserListIv, mTokenLoginUsernameLl);
        } else if (id == ResourceHelper.getResourceId(mContext, "id", "xm_regist_get_captcha_bt")) {
            mRegistProcessor.requestCaptcha(mRegistUsernameEt);
        } else if (id == ResourceHelper.getResourceId(mContext, "id", "xm_regist_comfrim_bt")) {
            // Phone registration takes the phone, the captcha and both password entries so the
            // presenter can check them together.
            mRegistProcessor.submitPhoneRegister(mRegistUsernameEt, mRegistCaptchaEt, mRegistPassword1Et, mRegistPassword2Et);
        } else if (id == ResourceHelper.getResourceId(mContext, "id", "xm_login_record_comfrim_bt")) {
            // Logs in as the username currently shown, which initData set to the first stored
            // account or the dropdown changed.
            mLoginProcessor.loginWithUser(mTokenLoginUsernameTv);
        } else if (id == ResourceHelper.getResourceId(mContext, "id", "xm_getpwd_captcha_getcaptcha_bt")) {
            mResetProcessor.sendResetPasswordCode(mGetpwdCaptchaUsernameEt);
        } else if (id == ResourceHelper.getResourceId(mContext, "id", "xm_getpwd_comfrim_bt")) {
            // The reset uses the username and code from the captcha page plus both new-password
            // fields.
            mResetProcessor.resetPassword(mGetpwdCaptchaUsernameEt, mGetpwdCaptchaCodeEt, mGetpwdPasswordPwd1Et,
                    mGetpwdPasswordPwd2Et);
        } else if (id == ResourceHelper.getResourceId(mContext, "id", "xm_regist_ignore_bt")) {
            // Skipping the password step still sends the phone and captcha fields to the slide
            // verification.
            mRegistProcessor.showSlideVerify(mRegistUsernameEt, mRegistCaptchaEt);
        }
    }

    @Override
    public View getLayoutByView() {
        // Returning null makes onCreate use the named layout from getLayoutById.
        return null;
    }

    @Override
    public void setViewVisibility(String name, int visibile) {
        // The name must match a view in the layout; otherwise getView returns no view and
        // setVisibility fails.
        View view = getView(name);
        view.setVisibility(visibile);
    }

    @Override
    public void onBackPressed() {
        // When cancelling is not allowed, back is ignored on every page.
        if (XMSDKData.cancelable) {
            // Off the login screen the press is consumed and does nothing, so the activity stays
            // open.
            if (!mPageUtil.isLoginScreen()) {
                return;
            }
            // Code 1005 reports the cancel to the host before the activity finishes.
            XMSDKData.Callback.loginCallback(1005, "登录取消！");
            super.onBackPressed();
        }
    }
}
