/*
 * Acts as the game's entry point to the SDK. init checks the game's parameters and stores them,
 * with device details, in the static fields of XMSDKData, then reports through the game's
 * callback. After that it fetches service contact info on a background thread and starts and binds
 * the floating-view service. login and pay are accepted only after init, and each opens the
 * account or pay screen in a new task. The game forwards its activity lifecycle calls here: each
 * is relayed to every registered IActivityCallback, and pause, stop, restart and resume also hide
 * or show the floating view.
 */
package com.xm.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xm.net.AccountApi;
import com.xm.net.PayApi;
import com.xm.bean.HttpResult;
import com.xm.bean.UserSession;
import com.xm.bean.XMPayParam;
import com.xm.bean.XMRoleInfo;
import com.xm.callback.IActivityCallback;
import com.xm.callback.XMSDKCallback;
import com.xm.util.AppUtils;
import com.xm.util.SharedPrefs;
import com.xm.view.XMAccountActivity;
import com.xm.view.XMPayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 描述:XMSDK入口类
 *
 * 版本：v2.4.0
 */
public class XMSDK {

    /**
     * Created by getInstance on first use and cleared by onDestroy, so a later getInstance builds
     * a new object whose state starts again at original; the static fields of XMSDKData are not
     * reset by this.
     */
    private static XMSDK instance = null;

    /**
     * Static, and replaced with the activity passed to each init, login or pay call; initSPInfo
     * uses it as the SharedPrefs context, and pay starts its screen from it.
     */
    public static Activity mActivity;

    private final String TAG			   = "星辰SDK";

    // SDK状态：未初始化、已初始化、已经登录
    private enum SDKState {original, inited, logined};

    /**
     * Moves to inited once init has stored its settings, before the success callback so that the
     * game may log in from it, and back to inited from logined on logout; login and pay require at
     * least inited.
     */
    private SDKState mSDKState = SDKState.original;

    private XMSDK() {
    }

    /**
     * Returns the stored instance, creating one when none exists yet or after onDestroy has
     * cleared it.
     */
    public static XMSDK getInstance() {
        if (instance == null) {
            instance = new XMSDK();
        }
        return instance;
    }

    /**
     * XMSDK初始化接口
     * @param activity
     * @param gameAppId
     * @param gameAppSecret
     * @param isLandscape  true:横屏 false:竖屏
     * @param callback
     */
    public void init(Activity activity, String gameAppId, String gameAppSecret, boolean isLandscape, XMSDKCallback callback) {
        // With no callback there is nowhere to report a result, so init only logs and returns,
        // leaving the state at original.
        if (callback == null) {
            Log.w(TAG, "SDKCallback is null.");
            return;
        }

        // Stored before the checks below so that their errors reach the game: 1001 for a null
        // activity, and 1002 when the id or secret is null or empty.
        XMSDKData.mSDKCallback = callback;

        //活动实例检查
        if (activity == null) {
            XMSDKData.Callback.initCallback(1001, "activity is null.");
            return;
        }

        if (TextUtils.isEmpty(gameAppId) || TextUtils.isEmpty(gameAppSecret))  {
            XMSDKData.Callback.initCallback(1002, "game parameter is null.");
            return;
        }

        // Any exception thrown by the steps below is printed and reported to the game as init code
        // 1.
        try {
            this.mActivity = activity;
            XMSDKData.appId = gameAppId;
            XMSDKData.appKey = gameAppSecret;
            // Stores the ActivityInfo orientation constant itself rather than the boolean.
            XMSDKData.screenOrientation = isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            String cpsId = null;
            // Only the Cpsid entry of the returned map is used; if the map is null or empty, or
            // that value is empty, cpsId becomes "default".
            HashMap<String,String> map = AppUtils.readMetaInfo(activity, "xm_id.txt");
            if (map != null && map.size() > 0) {
                for (String key : map.keySet()) {
                    if ("Cpsid".equals(key)) {
                        cpsId = map.get(key);
                    }
                }
            }
            XMSDKData.cpsId = TextUtils.isEmpty(cpsId) ? "default" : cpsId;

            //1.初始化sp参数
            initSPInfo();

            //2.初始化设备信息
            initDeviceInfo();

            //3.设置已经初始化标志情况，回调中即可登录
            mSDKState = SDKState.inited;

            //4.初始化回调
            XMSDKData.Callback.initCallback(0, "初始化成功!");

            //5.初始化服务器信息
            initServiceInformation();

            //6.启动浮动框服务
            initFloatView(activity);

        } catch (Exception e) {
            e.printStackTrace();
            XMSDKData.Callback.initCallback(1, "初始化出错.");
        }
    }

    /**
     * Generates and saves a random UUID only when none is stored yet, so later runs keep the
     * existing id.
     */
    private void initSPInfo() {
        //保存唯一码
        SharedPrefs.init(mActivity);
        if (TextUtils.isEmpty(SharedPrefs.getUuid())) {
            SharedPrefs.init(mActivity);
            SharedPrefs.setUuid(UUID.randomUUID().toString());
        }
    }

    /**
     * Must run after initSPInfo so the UUID exists; deviceID is that stored UUID, not a hardware
     * id, and the API level is stored as text, for example "30".
     */
    private void initDeviceInfo() {
        SharedPrefs.getInstance();
        XMSDKData.deviceID = SharedPrefs.getUuid();
        XMSDKData.osVerson = Build.VERSION.RELEASE;
        XMSDKData.androidSDKVersion = String.valueOf(Build.VERSION.SDK_INT);
        XMSDKData.phoneModel = Build.MODEL;
    }

    /**
     * 服务信息初始化
     */
    private void initServiceInformation() {
        // The request runs off the calling thread and nothing waits for it. On code 0 the data
        // string is parsed as JSON and its qq, phone and notice values are stored. Any other code
        // leaves the contact fields unchanged, and they are null until the first success.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResult result = AccountApi.getInstance().fetchConfig();
                if (result.getCode() == 0) {
                    JSONObject js = JSON.parseObject(result.getData());
                    XMSDKData.ServiceQQ = js.getString("qq");
                    XMSDKData.ServicePhone = js.getString("phone");
                    XMSDKData.ServiceNotice = js.getString("notice");
                }
            }
        }).start();
    }

    /**
     * 启动登录对话框
     * @param activity  Activity
     */
    public void login(Activity activity) {
        // Compares by ordinal, so both inited and logined pass; before init nothing reaches the
        // game, and the call is only logged.
        if (mSDKState.ordinal() < SDKState.inited.ordinal()) {
            Log.w(TAG, "SDK未初始化！");
            return;
        }
        //活动实例检查
        if (activity == null) {
            XMSDKData.Callback.loginCallback(1001, "activity is null.");
            return;
        }
        try {
            this.mActivity = activity;

            //先登录
            Intent intent = new Intent();
            // The screen opens in a new task, and no login result is returned here; launch
            // failures are reported as login code 1.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(activity, XMAccountActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            XMSDKData.Callback.loginCallback(1, "登录出错.");
        }
    }

    /**
     * 启动支付对话框：充值金额
     * @param activity   Activity
     * @param payParam   XMPayParam
     * @param roleInfo   XMRoleInfo
     */
    public void pay(Activity activity, XMPayParam payParam, XMRoleInfo roleInfo) {
        // Same gate as login. A null activity gives pay code 1001 and a null payParam gives 1101,
        // while a null roleInfo is accepted and stored as it is.
        if (mSDKState.ordinal() < SDKState.inited.ordinal()) {
            Log.w(TAG, "SDK未初始化！");
            return;
        }

        //活动实例检查
        if (activity == null) {
            XMSDKData.Callback.payCallback(1001, "activity is null.");
            return;
        }

        //XMPayParam参数检查
        if (payParam == null) {
            XMSDKData.Callback.payCallback(1101, "payparam is null.");
            return;
        }

        // The intent below carries no extras; the order and role are placed in XMSDKData before
        // the pay screen is started.
        this.mActivity = activity;

        //传递支付参数
        XMSDKData.payParam = payParam;

        //传递角色信息
        XMSDKData.roleInfo = roleInfo;

        //启动支付对话框
        Context context = mActivity;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, XMPayActivity.class);
        context.startActivity(intent);
    }

    /**
     * 付款结束后，通知服务器支付结果
     * @param status  支付状态，仅为0或1时上报
     * @param orderID 订单号
     */
    public void submitPayResult(final int status, final String orderID) {

        // Only statuses 0 and 1 are reported, and any other value is dropped silently; the report
        // runs on a new thread, and its result is neither checked nor returned.
        if(status == 0 || status == 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 将支付结果告知服务器
                    PayApi.getInstance().reportOrderStatus(status, orderID);
                }
            }).start();
        }
    }

    /**
     * 不弹出登录对话框登出
     * @param activity  Activity
     */
    public void logout(Activity activity) {
        // Drops from logined to inited rather than original, so login can be called again without
        // a new init; before init the state stays original.
        if (mSDKState == SDKState.logined) {
            mSDKState = SDKState.inited;
        }

        //隐藏悬浮框
        hideFloat();

        UserSession.getInstance().clear();

        // Always reports code 0; XMSDKData.Callback treats that as success and resets the
        // user-hidden and user-center flags.
        XMSDKData.Callback.logoutCallback(0, "登出成功");
    }

    /**
     * 登录对话框无法取消
     */
    public void setUnableCancel() {
        // One-way, since nothing in these classes sets cancelable back to true.
        XMSDKData.cancelable = false;
    }

    /**
     * 初始化浮动框
     */
    private void initFloatView(Activity activity) {
        // startService keeps the service running apart from the binding. bindService delivers the
        // binder asynchronously, so floatService stays null, and show and hide do nothing, until
        // onServiceConnected runs.
        Intent intent = new Intent(activity, XMService.class);
        activity.startService(intent);
        activity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 显示浮动框
     */
    public void showFloat() {
        // Hiding goes through the same checks, so hideFloat is also skipped when not logged in,
        // when a screen is open or when the user has hidden the view.
        if (isShouldShowFloat()) {
            floatService.showFloatView();
        }
    }

    /**
     * 隐藏浮动框
     */
    public void hideFloat() {
        if (isShouldShowFloat()) {
            floatService.hideFloatView();
        }
    }

    /**
     * Null until the binding connects and again after a disconnect; every use goes through
     * isShouldShowFloat, which checks for null first.
     */
    private XMService floatService;
    
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            floatService = null;
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because XMService.onBind returns an XMFloatViewBinder; the service is
            // also published in XMSDKData.floatService.
            floatService = ((XMService.XMFloatViewBinder) service).getService();
            XMSDKData.floatService = floatService;
        }
    };
    
    
    // 生命周期======================================================================================================
    private ArrayList<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();
    
    /**
     * Each lifecycle method relays the event to the callbacks in registration order, and takes
     * effect only if the game calls it from its own activity.
     */
    public void onCreate() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onCreate();
        }
    }
    
    public void onStart() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onStart();
        }
    }
    
    /**
     * Pause and stop also hide the floating view, and restart and resume show it again, each
     * subject to isShouldShowFloat.
     */
    public void onPause() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onPause();
        }
        hideFloat();
    }

    public void onStop() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onStop();
        }
        hideFloat();
    }

    public void onRestart() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onRestart();
        }
        showFloat();
    }

    public void onResume() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onResume();
        }
        showFloat();
    }

    public void onDestroy() {
        // Clears the singleton before relaying; this object still relays the event to its own
        // callbacks, and the next getInstance returns a fresh object.
        this.instance = null;
        for (IActivityCallback callback : activityCallbacks) {
            callback.onDestroy();
        }
    }
    
    public void onBackPressed() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onBackPressed();
        }
    }
    
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onConfigurationChanged(newConfig);
        }
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    public void onNewIntent(Intent intent) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    // 生命周期======================================================================================================

    private boolean isLogin() {
        // Login is judged only by a non-empty phone in UserSession, not by mSDKState.
        String phone = UserSession.getInstance().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when any check fails: no bound service, no logged-in phone, user center open,
     * a payment in progress, or the user has hidden the view.
     */
    private boolean isShouldShowFloat() {
        if (floatService == null) {
            return false;
        } else if (!isLogin()) {
            return false;
        } else if (XMSDKData.mUsercenterIsOpen | XMSDKData.mPaying) {
            return false;
        } else if (XMSDKData.mIsUserHidenFloat) {
            return false;
        }
        return true;
    }

    /**
     * 暴露生命周期给游戏方
     * @param callback   IActivityCallback
     */
    public void setActivityCallback(IActivityCallback callback) {
        // Appended without a duplicate check, so a callback added twice receives every event
        // twice; no method removes callbacks.
        this.activityCallbacks.add(callback);
    }
}
