package com.xm.account;

import com.xm.net.AccountApi;
import com.xm.bean.HttpResult;

/**
 * 认证线程
 */
final class VerifyTask implements Runnable
{
    /* ！父实例 */
    private RegisterSlideVerifyCallback owner;
    /* 账号 */
    private String username;
    /* 验证码 */
    private String captcha;
    /* 标识 */
    private String sign;
    
    /**
     * @param username
     * @param captcha
     */
    VerifyTask(RegisterSlideVerifyCallback owner, String username, String captcha, String sign)
    {
        super();
        
        this.owner = owner;
        this.username = username;
        this.captcha = captcha;
        this.sign = sign;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // Calls the phone registration API with the typed phone, the typed captcha and the device
        // sign, in that order.
        HttpResult result = AccountApi.getInstance().registerWithCode(username, captcha, sign);
        
        if (result.getCode() == 0)
        {
            // Success goes through postMessage into case 1004; failure calls onResult directly
            // from this thread.
            getPresenter().postMessage(result, 1004);
        }
        else
        {
            getPresenter().onResult(1004, result);
        }
    }
    
    /**
     * 获取父presenter
     * @return  RegisterPresenter
     */
    final RegisterPresenter getPresenter()
    {
        // Reaches the presenter through the owning callback.
        return owner.presenter;
    }
}
