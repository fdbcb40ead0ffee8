/*
 * Base for presenters tied to an XMSuperActivity. A subclass posts results with sendMessage, and a
 * Handler delivers them back on the thread that built the presenter. dispatchMessage then invokes
 * the subclass method whose MethodTag value equals the message tag. The class also copies login
 * records into the shared UserSession and shows or hides the floating view only when login and SDK
 * flags allow it. The constructor calls init last, before any subclass constructor body has run.
 */
package com.xm.supers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.xm.annotation.MethodTag;
import com.xm.bean.HttpResult;
import com.xm.bean.UserInfo;
import com.xm.bean.UserSession;
import com.xm.sdk.XMSDKData;
import com.xm.util.AppUtils;

import java.lang.reflect.Method;

public abstract class BasePresenter {

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        public final void handleMessage(android.os.Message msg) {
            BasePresenter.this.dispatchMessage(msg.obj, msg.what);
        }
    } ;

    protected BaseModel model;
    protected Context context;

    private UserSession session;

    /**
     * A null context throws at once. Later casts assume the context is an XMSuperActivity. Because
     * init runs here, subclass fields set in the subclass constructor are still unset inside init.
     */
    public BasePresenter(Activity context, BaseModel model, UserSession session){
        if(context == null){
            throw new IllegalStateException("context is null in BasePresenter.");
        }
        this.context = context;
        this.model = model;
        this.session = session;
        init();
    }

    protected abstract void onResult(int code, HttpResult result);

    protected abstract boolean validate();

    protected abstract void init();

    /**
     * The tag picks the target method in dispatchMessage; the payload may be any object, including
     * null.
     */
    protected final void sendMessage(Object result,int tag){
        Message message = Message.obtain();
        message.what = tag;
        message.obj = result;
        if(handler != null){
            handler.sendMessage(message);
        }
    }

    /**
     * Copies uid into the access token, token into the session key, phone into the phone, and
     * username into the user id; record must be non-null.
     */
    protected final void applyLoginRecord(UserInfo record){
        session.setAccessToken(record.uid);
        session.setSessionKey(record.token);
        session.setPhone(record.phone);
        session.setUserId(record.username);
    }

    protected final void showToast(String msg){
        AppUtils.showToast((XMSuperActivity)context,msg);
    }

    public final XMSuperActivity getActivity(){
        return (XMSuperActivity) context;
    }

    protected final void showFloatView(){
        // Acts only when a float service exists, a phone is stored (taken as logged in), the user
        // center is closed and the user has not hidden the view; hideFloatView uses the same test.
        if(XMSDKData.floatService!=null&&isLoggedIn()&&!isUserCenterOpen()&&!XMSDKData.mIsUserHidenFloat){
            XMSDKData.floatService.showFloatView();
        }
    }

    protected final void hideFloatView(){
        if(XMSDKData.floatService!=null&&isLoggedIn()&&!isUserCenterOpen()&&!XMSDKData.mIsUserHidenFloat){
            XMSDKData.floatService.hideFloatView();
        }
    }

    private static boolean isLoggedIn(){
        return !TextUtils.isEmpty(UserSession.getInstance().getPhone());
    }

    private static boolean isUserCenterOpen(){
        return XMSDKData.mUsercenterIsOpen;
    }

    /**
     * getDeclaredMethods sees only the runtime class, so tagged methods declared in a superclass
     * are never found. The first method whose tag matches is invoked with msg as its only
     * argument. If no method matches, a warning is logged, and a failed invoke, such as a wrong
     * parameter type, is only printed.
     */
    protected void dispatchMessage(Object msg, int type){
        try {
            Class clazz = Class.forName(getClass().getName());
            Method[] methods = clazz.getDeclaredMethods();
            for (Method m : methods) {
                MethodTag msgTag = m.getAnnotation(MethodTag.class);
                if(msgTag != null && msgTag.value() == type){
                    m.setAccessible(true);
                    m.invoke(this, msg);
                    return;
                }
            }
            Log.w("XMSDK",getClass().getName()+" not find message target method.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
