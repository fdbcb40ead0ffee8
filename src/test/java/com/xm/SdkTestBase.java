package com.xm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xm.callback.XMSDKCallback;
import com.xm.sdk.XMSDK;
import com.xm.sdk.XMSDKData;
import com.xm.sdk.XMService;
import com.xm.supers.XMSuperActivity;
import com.xm.view.XMAccountActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

/**
 * Starts the server stand-in once for the sandbox, before ApiUrls loads, and clears the SDK's
 * static state before each test. Callbacks that reach the game are kept in calls as
 * "init 0", "login 1005", "pay 1 orderId" and so on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    public static final String APP_ID = "YOUR_XM_APP_ID";
    public static final String APP_KEY = "YOUR_XM_APP_KEY";
    public static final SdkServer SERVER = new SdkServer(APP_KEY);

    static {
        try {
            System.setProperty("xmsdk.base_url", SERVER.start());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected final List<String> calls = new CopyOnWriteArrayList<>();
    protected final XMSDKCallback callback = new XMSDKCallback() {
        public void initCallback(int code, String msg) {
            calls.add("init " + code);
        }

        public void loginCallback(int code, String msg) {
            calls.add("login " + code);
        }

        public void logoutCallback(int code, String msg) {
            calls.add("logout " + code);
        }

        public void payCallback(int code, String msg) {
            calls.add("pay " + code + " " + msg);
        }
    };
    protected Activity host;
    protected XMService floatService;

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
        XMSDKData.ServiceNotice = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Android's part: binding XMService hands back its binder (Robolectric does not by itself)
        floatService = Robolectric.setupService(XMService.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XMService.class), floatService.onBind(null));
    }

    protected static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (worker threads post back to it). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(10);
        }
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void initSdk() throws InterruptedException {
        XMSDK.getInstance().init(host, APP_ID, APP_KEY, false, callback);
        // the config fetch shares AccountApi with the test's own calls: let it finish first
        waitUntil(() -> calls.contains("init 0") && XMSDKData.ServiceNotice != null);
    }

    /** XMSDK.login from the host, and the login screen it opens. */
    protected XMAccountActivity openLogin() {
        XMSDK.getInstance().login(host);
        return started(XMAccountActivity.class);
    }

    /** Account and password typed into the login form, and login tapped. */
    protected XMAccountActivity loginAs(String username, String password) {
        XMAccountActivity login = openLogin();
        type(login, "xm_login_normal_username_et", username);
        type(login, "xm_login_normal_password_et", password);
        tap(login, "xm_login_first_bt");
        return login;
    }

    /** Builds the activity that the host was last asked to start. */
    protected <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(XMSuperActivity activity, String view, String text) {
        activity.<TextView>getView(view).setText(text);
    }

    protected static void tap(XMSuperActivity activity, String view) {
        activity.<View>getView(view).performClick();
    }

    protected static boolean shown(XMSuperActivity activity, String view) {
        return activity.<View>getView(view).getVisibility() == View.VISIBLE;
    }
}
