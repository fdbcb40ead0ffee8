/*
 * Hosts the Unity player and connects a payment SDK, a rewarded-video ad SDK and two analytics
 * SDKs to it, exposing public methods that Unity calls. onCreate sets up SDKHelper and loads the
 * first ad. Each lifecycle, result and back-press callback is forwarded to XMSDK before the
 * superclass handles it. Pay and ad calls go to SDKHelper, record calls go to GameReportHelper,
 * and ad-close and payment results return to Unity through SDKHelper's listeners.
 */
package imsdk.u3d.allsdklibs;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.bytedance.applog.GameReportHelper;
import com.game.send.photo;
import com.gametool.game.Base;
import com.unity3d.player.UnityPlayerActivity;
import com.xm.sdk.XMSDK;

public class MainActivity extends UnityPlayerActivity
{
        SDKHelper sdkHelper = new SDKHelper();
        /**
         * Holds the name passed to the latest ShowVedio call. SDKHelper's close listener sends it
         * back to Unity, so it must be set before the ad is shown.
         */
        public String _curAdName = "";
        @Override
        protected void onCreate(Bundle bundle) {
                // Runs with the activity before super.onCreate and before any SDK setup.
                photo.r(this);
                super.onCreate(bundle);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Must be assigned before the Init calls, because each of them passes mainActivity
                // to its SDK.
                sdkHelper.mainActivity = this;
                sdkHelper.InitXMSDK();
                // Creates mTTAdNative, so it has to run before LoadAD, which would otherwise
                // dereference a null field.
                sdkHelper.InitTTAdManagerHolder();
                sdkHelper.InitTouTiaoSDK();
                sdkHelper.InitYouMengSDK();
                LoadAD();
        }
        @Override
        protected void onPause() {
                XMSDK.getInstance().onPause();
                super.onPause();
        }
        @Override
        protected void onStart() {
                XMSDK.getInstance().onStart();
                Base.postRequest(this);
                super.onStart();
        }
        @Override
        protected void onResume() {
                XMSDK.getInstance().onResume();
                super.onResume();
        }
        @Override
        protected void onStop() {
                XMSDK.getInstance().onStop();
                super.onStop();
        }
        @Override
        protected void onDestroy() {
                XMSDK.getInstance().onDestroy();
                super.onDestroy();
        }
        @Override
        protected void onRestart() {
                XMSDK.getInstance().onRestart();
                super.onRestart();
        }
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                XMSDK.getInstance().onActivityResult(requestCode, resultCode, data);
                super.onActivityResult(requestCode, resultCode, data);
        }
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                XMSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
                XMSDK.getInstance().onConfigurationChanged(newConfig);
                super.onConfigurationChanged(newConfig);
        }
        @Override
        public void onBackPressed() {
                XMSDK.getInstance().onBackPressed();
                super.onBackPressed();
        }
        public void Pay(String gameName,String productId,String productName,float price,String productDesc) {
                sdkHelper.Pay(gameName,productId,productName,price,productDesc);
        }
        /**
         * Reports Unity's handling of a payment back to XMSDK. The 0 here and the 1 below mirror
         * the success and failure codes that SDKHelper's payCallback receives.
         */
        public void OnUnityPayResultOk(String strOrderInfo){
                XMSDK.getInstance().submitPayResult(0,strOrderInfo);
        }
        public void OnUnityPayResultFail(String strOrderInfo){
                XMSDK.getInstance().submitPayResult(1,strOrderInfo);
        }
        //加载视频广告
        public void LoadAD() {
                sdkHelper.loadAd();
        }
        //展示视频广告
        public void ShowVedio(String adname){
                _curAdName = adname;
                // Posts the show step to the Android UI thread instead of running it on the
                // caller's thread.
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                // If no ad has loaded yet, nothing is shown and Unity gets no
                                // close message. After a show the reference is cleared so the same
                                // ad cannot play twice, and only a later loadAd can supply a new
                                // one.
                                if(sdkHelper.mttRewardVideoAd != null) {
                                        sdkHelper.mttRewardVideoAd.showRewardVideoAd(MainActivity.this);
                                        sdkHelper.mttRewardVideoAd = null;
                                }
                        }
                });
        }
        public void RegisterRecord(){
                // Reports a registration event with method "toutiao" and success set to true.
                GameReportHelper.onEventRegister("toutiao", true);
        }
        public void PurchaseRecord(String strGift,String strOrderInfo,int payamount){
                // Records a successful purchase with fixed type "gift", quantity 1, channel
                // "toutiao" and currency "¥". strGift and strOrderInfo identify the item and
                // order, and payamount is the amount.
                GameReportHelper.onEventPurchase(
                        "gift", strGift, strOrderInfo, 1, "toutiao", "¥",
                        true, payamount
                );
        }
}
