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
    private String first;
    /* 密码 */
    private String second;
    /* 标识 */
    private String sign;
    
    /**
     * @param first
     * @param second
     */
    VerifyTask(RegisterSlideVerifyCallback owner, String first, String second, String sign)
    {
        super();
        
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.sign = sign;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // Calls the phone registration API with the typed name, the typed password and the device
        // sign, in that order.
        HttpResult result = AccountApi.getInstance().registerWithCode(first, second, sign);
        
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
