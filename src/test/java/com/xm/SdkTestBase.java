package com.xm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xm.sdk.XMSDKData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

/**
 * Starts the server stand-in once for the sandbox, before ApiUrls loads, and clears the SDK's
 * static state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    public static final String APP_KEY = "YOUR_XM_APP_KEY";
    public static final SdkServer SERVER = new SdkServer(APP_KEY);

    static {
        try {
            System.setProperty("xmsdk.base_url", SERVER.start());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void resetSdkState() throws Exception {
        setStatic("com.xm.sdk.XMSDK", "instance", null);
        setStatic("com.xm.accountstore.AccountDao", "instance", null);
        setStatic("com.xm.util.SharedPrefs", "prefs", null);
        setStatic("com.xm.bean.UserSession", "instance", null);
        XMSDKData.mPaying = false;
        XMSDKData.mUsercenterIsOpen = false;
        XMSDKData.mIsUserHidenFloat = false;
        XMSDKData.cancelable = true;
        XMSDKData.floatService = null;
        XMSDKData.mSDKCallback = null;
    }

    protected static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (worker threads post back to it). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(10);
        }
    }
}
