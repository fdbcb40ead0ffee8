/*
 * Listens to the slide-verify dialog: on confirm it reads the username and captcha fields, derives
 * a short sign from the device identifier and runs VerifyTask on a new thread, which reports back
 * through presenter. Cancel does nothing.
 */
package com.xm.account;

import android.widget.EditText;

import com.xm.crypto.Md5Hasher;
import com.xm.util.AppUtils;
import com.xm.widgets.TipDialog.ConfirmListener;

/**
 * 滑动认证回调
 */
final class RegisterSlideVerifyCallback implements ConfirmListener
{
    /* ！父Presenter */
    final RegisterPresenter presenter;
    /* 记录视图 */
    private EditText usernameField;
    /* 记录视图 */
    private EditText captchaField;
    
    /**
     * @param presenter
     * @param usernameEt
     * @param captchaEt
     */
    RegisterSlideVerifyCallback(RegisterPresenter presenter, EditText usernameEt, EditText captchaEt)
    {
        super();
        
        this.presenter = presenter;
        this.usernameField = usernameEt;
        this.captchaField = captchaEt;
    }
    
    /* (non-Javadoc)
     * @see com.xm.widgets.TipDialog.ConfirmListener#onConfirm()
     */
    @Override
    public final void onConfirm()
    {
        // The fields are read when confirm is pressed, so edits made while the dialog was open
        // count.
        String username = usernameField.getText().toString().trim();
        final String captcha = captchaField.getText().toString().trim();
        
        // 以设备标识的哈希作为认证标识
        String androidId = AppUtils.getDeviceId(presenter.getActivity());
        // Keeps the hash from index 22 on; a hash shorter than 22 characters would throw
        // StringIndexOutOfBoundsException.
        final String sign = Md5Hasher.md5(androidId).substring(22);
        
        new Thread(new VerifyTask(this, username, captcha, sign)).start();
    }
    
    /* (non-Javadoc)
     * @see com.xm.widgets.TipDialog.ConfirmListener#onCancel()
     */
    @Override
    public final void onCancel()
    {
        
    }
}
