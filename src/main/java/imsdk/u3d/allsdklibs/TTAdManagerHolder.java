/*
 * Initializes the ad SDK at most once through a static flag, then returns the SDK's own ad manager
 * from get.
 */
package imsdk.u3d.allsdklibs;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告SDK持有类：init 只初始化一次，之后 get 返回其 TTAdManager
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId("YOUR_AD_APP_ID")
                    .appName("allsdklibs")
                    .build());
            // The flag is set only after init returns, so if init throws, the flag stays false and
            // a later call tries again.
            sInit = true;
        }
    }
}
