/*
 * Holds SDK state for MainActivity and makes its SDK calls: payment init with a result callback,
 * order building, ad-manager setup, rewarded-video loading and analytics init. mainActivity must
 * be assigned before any method runs. InitTTAdManagerHolder must come before loadAd because it
 * creates the ad loader. Results reach Unity only through UnityPlayer.UnitySendMessage: payment
 * results go to "XMPayManager", and ad cache and close events go to "ChuanShanJiaManager".
 * mttRewardVideoAd is shared with MainActivity, which shows it and then clears it.
 */
package imsdk.u3d.allsdklibs;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;
import com.xm.bean.XMPayParam;
import com.xm.bean.XMRoleInfo;
import com.xm.callback.XMSDKCallback;
import com.xm.sdk.XMSDK;

public class SDKHelper {
    /**
     * 激励视频广告是否已缓存完成
     */
    boolean isADCachedOK = false;
    /**
     * Reset to false by onIdle and set to true on the first onDownloadActive after that, so it
     * tells whether active download progress has been seen since the last idle state.
     */
    private boolean mHasShowDownloadActive = false;
    //激励视频广告
    private TTAdNative mTTAdNative;

    /**
     * The owning activity, used as context by every SDK call here; the ad close listener also
     * reads its _curAdName.
     */
    MainActivity mainActivity;
    /**
     * The latest loaded rewarded ad. It is written by onRewardVideoAdLoad and set back to null by
     * MainActivity.ShowVedio after showing.
     */
    TTRewardVideoAd mttRewardVideoAd;

    void InitXMSDK(){
        // Of the callbacks passed here, only payCallback does anything; the init, login and logout
        // callbacks are empty.
        XMSDK.getInstance().init(mainActivity, "YOUR_XM_APP_ID", "YOUR_XM_APP_KEY", false,
                new XMSDKCallback() {
                    @Override
                    public void initCallback(int code, String msg) {
                    }
                    @Override
                    public void loginCallback(int code, String msg) {
                    }
                    @Override
                    public void logoutCallback(int code, String msg) {
                    }
                    @Override
                    public void payCallback(int code, String msg) {
                        // Code 0 forwards msg to Unity's PayResultOK and code 1 to PayResultFail;
                        // any other code sends nothing to Unity.
                        if(code == 0)
                        {
                            //支付成功
                            UnityPlayer.UnitySendMessage("XMPayManager", "PayResultOK",msg);
                        }
                        else if(code == 1)
                        {
                            //支付失败
                            UnityPlayer.UnitySendMessage("XMPayManager", "PayResultFail",msg);
                        }
                    }
                });
        // XMSDK初始化
        XMSDK.getInstance().onCreate();
    }
    /**
     * Math.random() lies in [0,1), so the result is 0 to 999 with no padding; for example 0.0423
     * gives 42 and the string "42".
     */
    private String RandomNumToString() {
        return (int)(Math.random() * 1000) + "";
    }
    void Pay(String gameName,String productId,String productName,float price,String productDesc) {
        // The order id is the current millisecond time followed by that 1-to-3-digit suffix, so
        // 1234567890123 and "42" give "123456789012342". The same value is reused as extInfo.
        String cporderId = System.currentTimeMillis() + RandomNumToString();
        String extInfo =  cporderId;

        XMPayParam param = new XMPayParam();
        param.gameName = gameName;
        param.productId = productId;
        param.productName = productName;
        param.price = price;
        param.productDesc = productDesc;
        param.cpOrderId = cporderId;
        param.extInfo = extInfo;

        // Role info uses fixed values whatever the caller passes: "0" for ids and names, and level
        // 1.
        XMRoleInfo info = new XMRoleInfo();
        info.setRoleId("0");
        info.setRoleName("0");
        info.setRoleLevel(1);
        info.setServerId("0");
        info.setServerName("0");
        XMSDK.getInstance().pay(mainActivity,param,info);
    }
    void InitTTAdManagerHolder(){
        // init must run before get, which returns the manager that requests permissions and
        // creates the ad loader.
        TTAdManagerHolder.init(mainActivity);
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //2.1申请权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(mainActivity);
        //3.创建adnative
        mTTAdNative = ttAdManager.createAdNative(mainActivity.getApplicationContext());
    }
    //激励视频广告
    void loadAd() {
        // Requests a vertical rewarded video for the given code id with 1080x1920 images, deep
        // links allowed, and empty reward name, reward amount, user id and extra data.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setImageAcceptedSize(1080, 1920)
                .setSupportDeepLink(true)
                .setRewardName("")
                .setRewardAmount(0)
                .setUserID("")
                .setMediaExtra("")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        // Loading is asynchronous. onError ignores failures, so mttRewardVideoAd keeps its
        // previous value and Unity hears nothing.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
            }
            @Override
            public void onRewardVideoCached() {
                isADCachedOK = true;
                UnityPlayer.UnitySendMessage("ChuanShanJiaManager", "OnADCachedOK", "OK");
            }
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                // Storing the ad here is what lets ShowVedio play it. The listeners are attached
                // at once so close and download events are caught after it is shown.
                mttRewardVideoAd = ttRewardVideoAd;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // Sends the name recorded by ShowVedio so Unity can tell which ad closed;
                        // the other interaction callbacks are empty.
                        UnityPlayer.UnitySendMessage("ChuanShanJiaManager", "OnADClose",mainActivity._curAdName);
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }
        });
    }

    void InitTouTiaoSDK(){
        // Builds the analytics config with an app id and channel "toutiao". Logging is turned off
        // and play tracking on before AppLog.init, which comes last so it receives these settings.
        InitConfig config = new InitConfig("YOUR_APPLOG_APP_ID", "toutiao");
        config.setUriConfig(0);
        AppLog.setEnableLog(false);
        config.setEnablePlay(true);
        AppLog.init(mainActivity, config);
    }
    void InitYouMengSDK(){
        // Initializes with channel "umeng", a phone device type and null as the last argument,
        // then switches page collection to automatic mode.
        UMConfigure.init(mainActivity, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
