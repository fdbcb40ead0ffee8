/*
 * Checks that launching MainActivity sets the app id and finishes SDK init by receiving the
 * server's notice. It also checks that an ad is cached and Unity is told so through a log line.
 */
package imsdk.u3d.allsdklibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xm.SdkTestBase;
import com.xm.sdk.XMSDKData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends SdkTestBase {

    @Test
    public void startsAndInitsTheSdkAndCachesAnAd() throws Exception {
        // Cleared so the wait below can only succeed on a freshly fetched notice.
        XMSDKData.ServiceNotice = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("YOUR_XM_APP_ID", XMSDKData.appId);
        waitUntil(() -> SERVER.notice.equals(XMSDKData.ServiceNotice));
        assertTrue(activity.sdkHelper.isADCachedOK);
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").stream()
                .anyMatch(l -> l.msg.equals("ChuanShanJiaManager.OnADCachedOK(OK)")));
    }
}
