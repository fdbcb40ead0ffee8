/*
 * Holds the SDK's shared state in static fields. These include the game credentials, device
 * details, contact info fetched from the server, the pending payment and role, the floating-view
 * service, and the flags XMSDK reads before showing the floating view. Callback forwards each
 * event to the game's XMSDKCallback and drops it silently when none is set. On a successful login
 * or logout it also resets the user-hidden and user-center flags.
 */
package com.xm.sdk;

import com.xm.bean.XMPayParam;
import com.xm.bean.XMRoleInfo;
import com.xm.callback.XMSDKCallback;

/**
 * SDK 数据状态
 * 版本：v2.4.0
 */
public class XMSDKData {
    
    public final static String sdkVersion = "2.4.0";          /* SDK版本号 */
    
    public static String appId;                              /* 游戏ID */

    public static String appKey;                             /* 游戏秘钥 */

    public static XMSDKCallback mSDKCallback;                /* 对外的回调对象 */

    /**
     * Empty until init copies in the stored UUID; the three fields below are filled from Build at
     * the same time.
     */
    public static String deviceID	 = "";                   /* 手机唯一码 */

    public static String androidSDKVersion	  = "";   		/* Android SDK（软件开发工具包）版本 */

    public static String phoneModel	   	= "";   			/* Android终端型号 */

    public static String osVerson		= "";  			 	/* android版本 */

    public static String ServiceQQ;                          /* 客服QQ */

    public static String ServicePhone;                       /* 客服电话 */

    public static String ServiceNotice;                      /* 公告 */

    public static String cpsId;                              /* CPS广告ID */

    /**
     * Set by XMSDK.pay just before the pay screen opens, and kept until the next pay call.
     */
    public static XMPayParam payParam;                       /* 支付SDK参数 */

    public static XMRoleInfo roleInfo;                       /* 角色信息 */

    public static XMService floatService;                    /* 浮框服务 */

    /* 状态信息 */
    public static boolean mPaying              = false;      /* 是否正在支付 */
    public static boolean mUsercenterIsOpen    = false;      /* 是否打开过用户中心 */
    public static boolean mIsUserHidenFloat    = false;      /* 是否隐藏浮框 */
    public static boolean cancelable           = true;       /* 登录框是否可以取消 */
    public static boolean isDebug			   = false;      /* 调试状态 */

    /* 屏幕状态：：
     *  1. 竖屏时的屏幕状态：ActivityInfo.SCREEN_ORIENTATION_PORTRAIT；
     *  2. 横屏时的屏幕状态：ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE；
     * */
    public static int screenOrientation;



    /**
     * 回调
     */
    public static class Callback {

        public static void initCallback(int code, String msg) {
            if (mSDKCallback != null) {
                mSDKCallback.initCallback(code, msg);
            }
        }

        /**
         * Only code 0 resets the flags, and failure codes leave them unchanged; the game is
         * notified in both cases whenever a callback is set.
         */
        public static void loginCallback(int code, String msg) {
            if (code == 0) {
                mIsUserHidenFloat = false;
                mUsercenterIsOpen = false;
            }
            if (mSDKCallback != null) {
                mSDKCallback.loginCallback(code, msg);
            }
        }

        public static void payCallback(int code, String msg) {
            if (mSDKCallback != null) {
                mSDKCallback.payCallback(code, msg);
            }
        }

        public static void logoutCallback(int code, String msg) {
            if (code == 0) {
                mIsUserHidenFloat = false;
                mUsercenterIsOpen = false;
            }
            if (mSDKCallback != null) {
                mSDKCallback.logoutCallback(code, msg);
            }
        }
    }
}
