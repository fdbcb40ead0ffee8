package imsdk.u3d.allsdklibs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.xm.sdk.XMSDKData;
import com.xm.sdk.XMService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.SdkServer;

/**
 * The start example: plays the Android host's part and nothing more. It starts the server
 * stand-in, points the SDK at it, and takes MainActivity through create, start and resume with
 * the log printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        SdkServer server = new SdkServer("YOUR_XM_APP_KEY");
        System.setProperty("xmsdk.base_url", server.start());
        // Android's part for the SDK's float service: binding it hands back its binder.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XMService.class),
                Robolectric.setupService(XMService.class).onBind(null));
        Robolectric.buildActivity(MainActivity.class).create().start().resume();
        for (int i = 0; i < 500 && XMSDKData.ServiceNotice == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("XMSDK init: appId=" + XMSDKData.appId + ", deviceID=" + XMSDKData.deviceID
                + ", qq=" + XMSDKData.ServiceQQ + ", phone=" + XMSDKData.ServicePhone
                + ", notice=" + XMSDKData.ServiceNotice);
        server.stop();
    }
}
