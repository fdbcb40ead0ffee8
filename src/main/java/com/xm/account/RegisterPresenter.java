/*
 * Handles registration: a plain account form, phone registration with an SMS captcha, and a
 * slide-verify dialog whose confirm step registers through a separate task. Page switches go
 * through the LoginNavigator taken from the inherited model field. Server calls run on bare worker
 * threads; successes are posted with sendMessage under 1002 (account), 1003 (captcha sent) or 1004
 * (phone), the codes dispatchMessage switches on, and failures go to onResult, which shows the
 * server message on the UI thread. A successful registration logs the user in with the same steps
 * LoginPresenter uses: record, save, report, show the floating view, close.
 */
package com.xm.account;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.xm.net.AccountApi;
import com.xm.bean.HttpResult;
import com.xm.bean.UserInfo;
import com.xm.bean.UserSession;
import com.xm.sdk.XMSDKData;
import com.xm.supers.BasePresenter;
import com.xm.util.AppUtils;
import com.xm.util.DialogHelper;
import com.xm.util.InputValidator;
import com.xm.util.LoginNavigator;

/**
 * 注册请求句柄
 */
final public class RegisterPresenter extends BasePresenter 
{
    /* 导航器 */
    private LoginNavigator navigator;
    /**
     * @param activity      宿主Activity
     * @param callback      登录页导航
     * @param userSession   会话
     */
    public RegisterPresenter(Activity activity, LoginNavigator callback, UserSession userSession) 
    { 
        super(activity, callback, userSession);
        
        // Cast from the inherited model field; a ClassCastException follows if it holds anything
        // other than a LoginNavigator.
        navigator = (LoginNavigator) model;
    }
    
    /* (non-Javadoc)
     * @see com.xm.supers.BasePresenter#dispatchMessage(java.lang.Object, int)
     */
    @SuppressWarnings("unchecked")
	@Override
    protected final void dispatchMessage(Object obj, int what) 
    {
        HttpResult result = (HttpResult)obj;
        
        switch (what) 
        {
            // Account registration success is treated as a login: record the user, save the
            // account, report code 0 with the server message, show the floating view and close the
            // screen.
            case 1002:

                UserInfo accountUser = result.getUser();
                
                // 记录信息
                applyLoginRecord(accountUser);
                
                // 缓存信息 
                getActivity().mDbManager.saveAccount(accountUser);
     
                // 返回登录结果
                XMSDKData.Callback.loginCallback(0, result.getMsg());
                
                // 显示悬浮窗口
                showFloatView();
                
                // 直接关闭登录窗口
                getActivity().finish();
                
                break;
                
            // Captcha sent: only the server's message is shown and the page stays as it is.
            case 1003:

                String info = result.getMsg();
                RegisterPresenter.this.showToast(info);
                
                break;
                
            // Phone registration success, reached both from submitPhoneRegister and from the
            // slide-verify task through postMessage, runs the same login steps as 1002.
            case 1004:

                UserInfo phoneUser = result.getUser();
                
                // 记录信息
                applyLoginRecord(phoneUser);
                
                // 缓存信息 
                getActivity().mDbManager.saveAccount(phoneUser);
     
                // 返回登录结果
                XMSDKData.Callback.loginCallback(0, result.getMsg());
                
                // 显示悬浮窗口
                showFloatView();
                
                // 直接关闭登录窗口
                getActivity().finish();
                
                break;

            default:
                break;
        }
    }
    
    /* (non-Javadoc)
     * @see com.xm.supers.BasePresenter#init()
     */
    @Override
    protected final void init()
    {
        
    }

    /**
     * 切换至手机验证码注册页面
     */
    public final void startFastRegister()
    {
        navigator.showPage("regist_phone_captcha");
        
        // Swaps the buttons: the fast-register button hides and the common-register button shows.
        getActivity().setViewVisibility("xm_regist_fast_bt", View.GONE);

        getActivity().setViewVisibility("xm_regist_common_bt", View.VISIBLE);
    }

    /**
     * 验证手机号和验证码
     */
    public final void verifyPhoneAndCaptcha(EditText usernameEt, EditText passwordEt)
    {
        final String accountName = usernameEt.getText().toString().trim().toLowerCase();
        // Lowercasing has no effect on digits, so this checks the trimmed phone as typed.
        if (!InputValidator.isPhoneNumber(accountName))
        {
            AppUtils.showToast(getActivity(), "手机号码无效");
            
            return;
        }
        
        // Passing both checks only switches page. The captcha reaches the server later, with
        // submitPhoneRegister.
        if (!InputValidator.isValidCaptchaInput(passwordEt))
        {
            AppUtils.showToast(getActivity(), "验证码无效");
            
            return;
        }
        
        // 切换显示设置初始密码页面
        navigator.showPage("regist_phone_password");
    }

    /**
     * 切换至常规注册页面
     */
    public final void startCommonRegister()
    {
        navigator.showPage("regist_common");
    }

    /* (non-Javadoc)
     * @see com.xm.supers.BasePresenter#onResult(int, com.xm.bean.HttpResult)
     */
    @Override
    protected final void onResult(int what, final HttpResult result)
    {
        // Switches to the UI thread because workers call this directly; every failure code gets
        // the same treatment, a toast of the server message.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                String info = result.getMsg();
        
                RegisterPresenter.this.showToast(info);
            }
        });
    }

    /**
     * 常规账号注册
     */
    public final void submitAccountRegister(EditText usernameEt, EditText passwordEt)
    {
        final String accountName = usernameEt.getText().toString().trim().toLowerCase();
        final String accountPwd = passwordEt.getText().toString().trim();
        
        // These checks take the trimmed strings, unlike LoginPresenter.login, which passes the
        // EditText to its validators.
        if (!InputValidator.isUsername(accountName))
        {
            AppUtils.showToast(getActivity(), "帐号不符合要求\n账号由6-20为字母、数字、下划线组成");
            
            return;
        }
        
        if (!InputValidator.isValidPassword(accountPwd))
        {
            AppUtils.showToast(getActivity(), "密码不符合要求\n密码由6-20位字母、数字组成");
            
            return;
        }
        
        // 开线程去注册
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // No loading dialog is shown here, unlike the login and payment requests.
                HttpResult result = AccountApi.getInstance().register(accountName, accountPwd);
                
                if (result.getCode() == 0)
                {
                    RegisterPresenter.this.sendMessage(result, 1002);
                }
                else
                {
                    RegisterPresenter.this.onResult(1002, result);
                }
            }
        }).start();
    }

    /**
     * 获取手机验证码
     */
    public final void requestCaptcha(EditText phoneEt)
    {
        // Trimmed but not lowercased, unlike verifyPhoneAndCaptcha; digits are unaffected either
        // way.
        final String phone = phoneEt.getText().toString().trim();
        if (!InputValidator.isPhoneNumber(phone))
        {
            AppUtils.showToast(getActivity(), "手机号码无效");
            
            return;
        }
        
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                HttpResult result = AccountApi.getInstance().sendVerificationCode(phone);
                
                if (result.getCode() == 0)
                {
                    RegisterPresenter.this.sendMessage(result, 1003);
                }
                else
                {
                    RegisterPresenter.this.onResult(1003, result);
                }
            }
        }).start();
    }

    /**
     * 手机号注册
     */
    public final void submitPhoneRegister(EditText phoneEt, EditText captchaEt, EditText passwordEt, EditText confirmEt)
    {
        final String phone = phoneEt.getText().toString().trim();
        final String captcha = captchaEt.getText().toString().trim();
        final String password = passwordEt.getText().toString().trim();
        
        // Only the password and its confirmation are checked here. The phone and captcha go to the
        // server as typed, after trimming.
        if (!InputValidator.isValidPasswordInput(passwordEt))
        {
            AppUtils.showToast(getActivity(), "密码不符合要求\n密码由6-20位字母、数字组成");
            
            return;
        }
        
        // Both values are trimmed before comparing, so "abc123 " and "abc123" match.
        if (!password.equals(confirmEt.getText().toString().trim()))
        {
            AppUtils.showToast(getActivity(), "两次输入的密码不一致");
            
            return;
        }
        
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Phone, captcha and chosen password, in that order.
                HttpResult result = AccountApi.getInstance().registerWithCode(phone, captcha, password);
                
                if (result.getCode() == 0)
                {
                    RegisterPresenter.this.sendMessage(result, 1004);
                }
                else
                {
                    RegisterPresenter.this.onResult(1004, result);
                }
            }
        }).start();
    }

    /**
     * 弹出滑动认证，通过后注册
     */
    public final void showSlideVerify(EditText usernameEt, EditText captchaEt)
    {
        // The dialog's confirm runs RegisterSlideVerifyCallback.onConfirm, which reads the two
        // fields at that moment rather than now.
        DialogHelper.showMessageDialog(getActivity(), new RegisterSlideVerifyCallback(this, usernameEt, captchaEt));
    }

    /**
     * 供同包的回调投递手机注册结果
     */
    final void postMessage(Object msg, int what)
    {
        // The what argument is not used; every call is posted as 1004, the phone registration
        // success case.
        sendMessage(msg, 1004);
    }

    /* (non-Javadoc)
     * @see com.xm.supers.BasePresenter#validate()
     */
    @Override
    protected final boolean validate()
    {
        
        return false;
    }
  }
