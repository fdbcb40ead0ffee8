/*
 * Drives the floating button and the user centre it opens, under Robolectric. initWithFloat starts
 * the SDK, waits until XMSDKData holds the bound float service and reads its private FloatView by
 * reflection. The touch helpers feed synthetic MotionEvents to that view and idle the main looper
 * so posted clicks and snap movement run. Results are checked against the float's window params,
 * the XMSDKData flags, the test server and the calls log.
 */
package com.xm.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.xm.SdkTestBase;
import com.xm.accountstore.AccountDao;
import com.xm.bean.UserSession;
import com.xm.net.AccountApi;
import com.xm.sdk.XMSDK;
import com.xm.sdk.XMSDKData;
import com.xm.sdk.XMService;
import com.xm.util.AppUtils;
import com.xm.util.ResourceHelper;
import com.xm.view.XMAccountActivity;
import com.xm.view.XMUsercenterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

public class FloatJobsTest extends SdkTestBase {
    /**
     * Set by initWithFloat; every helper that touches the float needs that called first.
     */
    private FloatView fv;

    private void initWithFloat() throws Exception {
        initSdk();
        // Binding finishes asynchronously; reading mFloatView earlier could see no view.
        waitUntil(() -> XMSDKData.floatService == floatService);
        Field field = XMService.class.getDeclaredField("mFloatView");
        field.setAccessible(true);
        fv = (FloatView) field.get(floatService);
    }

    private void loginWithPhone(String username) throws Exception {
        SERVER.addAccount(username, "secret1", "13900000000");
        // The password must match the one just registered on the server.
        XMAccountActivity login = loginAs(username, "secret1");
        // The float is expected to show only once the login screen has finished.
        waitUntil(login::isFinishing);
    }

    private XMUsercenterActivity openCentre(String username) throws Exception {
        initWithFloat();
        loginWithPhone(username);
        tapFloat();
        return started(XMUsercenterActivity.class);
    }

    /** A tap on the float; the click it makes is posted to the main looper. */
    private void tapFloat() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        // Without idling, the click stays queued and no activity is started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        fv.floatView.dispatchTouchEvent(event);
        event.recycle();
    }

    private boolean floatShown() {
        return fv.floatView.getVisibility() == View.VISIBLE;
    }

    private boolean isHiddenAdded() {
        try {
            Field field = FloatView.class.getDeclaredField("isHiddenAdded");
            field.setAccessible(true);
            // The flag tells whether the hide target's window is currently attached.
            return field.getBoolean(fv);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A drop with the float's window at (x, y). */
    private void dropAt(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        // The up event reads the window position, so setting params directly between down and up
        // stands in for a drag; the 300 ms idle lets the snap finish.
        fv.floatParams.x = x;
        fv.floatParams.y = y;
        touch(MotionEvent.ACTION_UP, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private int screenWidth() {
        return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    @Test
    public void floatFollowsLoginLifecycleAndOpenScreens() throws Exception {
        initWithFloat();
        // Before login the float stays hidden although the service is bound.
        assertFalse(floatShown());
        loginWithPhone("kate001");
        assertTrue(floatShown());
        XMSDK sdk = XMSDK.getInstance();
        sdk.onPause();
        assertFalse(floatShown());
        sdk.onResume();
        assertTrue(floatShown());
        sdk.onStop();
        assertFalse(floatShown());
        sdk.onRestart();
        assertTrue(floatShown());
        sdk.hideFloat();
        assertFalse(floatShown());
        sdk.showFloat();
        assertTrue(floatShown());
        // Resume must not bring the float back while a payment runs or while the centre is open.
        // showFloat must not override a hide the user made.
        sdk.onPause();
        XMSDKData.mPaying = true;
        sdk.onResume();
        assertFalse(floatShown());
        XMSDKData.mPaying = false;
        XMSDKData.mUsercenterIsOpen = true;
        sdk.onResume();
        assertFalse(floatShown());
        XMSDKData.mUsercenterIsOpen = false;
        XMSDKData.mIsUserHidenFloat = true;
        sdk.showFloat();
        assertFalse(floatShown());
    }

    @Test
    public void tapOpensTheUserCentreButADragDoesNot() throws Exception {
        initWithFloat();
        loginWithPhone("leo0001");
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // Moving 190 px between down and up counts as a drag. Neither that up nor an explicit
        // performClick may start an activity, while a still tap does.
        touch(MotionEvent.ACTION_MOVE, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);
        fv.floatView.performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        tapFloat();
        assertEquals(XMUsercenterActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dragShowsTheHideTargetSnapsDimsAndHidesInTheZone() throws Exception {
        initWithFloat();
        loginWithPhone("mia0001");
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 60, 150);
        assertTrue(isHiddenAdded());
        // The window follows the finger: 50 px of horizontal movement shows up as x = 50.
        assertEquals(50, fv.floatParams.x);
        touch(MotionEvent.ACTION_UP, 60, 150);
        assertFalse(isHiddenAdded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Dropped in the left half, the float snaps to x = 0 once the 300 ms pass.
        assertEquals(0, fv.floatParams.x);
        assertTrue(floatShown());
        // Left alone, the float dims; the next touch restores alpha to 1.
        waitUntil(() -> fv.floatParams.alpha < 1f);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(1f, fv.floatParams.alpha, 0f);
        touch(MotionEvent.ACTION_UP, 10, 10);

        int statusBar = AppUtils.getStatusBarHeight(RuntimeEnvironment.getApplication());
        int size = AppUtils.dpToPx(RuntimeEnvironment.getApplication(), 50);
        // The hide target is size px square, centred horizontally at two thirds of the screen
        // height. The move lands 10 px inside it, with y offset by the status bar height.
        int zoneX = screenWidth() / 2 - size / 2;
        int zoneY = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels / 3 * 2 - size / 2;
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, zoneX + 10, zoneY + 10 + statusBar);
        touch(MotionEvent.ACTION_UP, zoneX + 10, zoneY + 10 + statusBar);
        assertFalse(floatShown());
        // A drop in the target sets the user-hidden flag, so a later resume keeps the float
        // hidden.
        assertTrue(XMSDKData.mIsUserHidenFloat);
        XMSDK.getInstance().onResume();
        assertFalse(floatShown());
    }

    @Test
    public void hideZoneCountsOnlyStrictlyInsideAndTheNearerHalfWins() throws Exception {
        initWithFloat();
        int size = AppUtils.dpToPx(RuntimeEnvironment.getApplication(), 50);
        // A drop hides only when x lies strictly between zoneLeft and zoneLeft + 2·size and y does
        // the same from zoneTop. Each of the first four drops sits on one of those bounds.
        int zoneLeft = screenWidth() / 2 - size * 3 / 2;
        int zoneTop = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels / 3 * 2 - size * 3 / 2;
        dropAt(zoneLeft, zoneTop + 1);
        assertFalse(XMSDKData.mIsUserHidenFloat);
        dropAt(zoneLeft + 1, zoneTop);
        assertFalse(XMSDKData.mIsUserHidenFloat);
        dropAt(zoneLeft + 2 * size, zoneTop + 1);
        assertFalse(XMSDKData.mIsUserHidenFloat);
        dropAt(zoneLeft + 1, zoneTop + 2 * size);
        assertFalse(XMSDKData.mIsUserHidenFloat);
        // Outside the zone the nearer side wins: x = width/2 snaps right to x = width, and one
        // pixel less snaps to 0.
        dropAt(screenWidth() / 2, 10);
        assertEquals(screenWidth(), fv.floatParams.x);
        dropAt(screenWidth() / 2 - 1, 10);
        assertEquals(0, fv.floatParams.x);
        dropAt(zoneLeft + 1, zoneTop + 1);
        assertTrue(XMSDKData.mIsUserHidenFloat);
    }

    @Test
    public void userCentreTabsSwitchPagesAndHighlightTheTappedTab() throws Exception {
        XMUsercenterActivity centre = openCentre("nick001");
        int pressed = ResourceHelper.getDrawable(centre, "xm_usercenter_button_background_pressed");
        String[] tabs = {"xm_usercenter_indicator_modify", "xm_usercenter_indicator_unbind", "xm_usercenter_indicator_bind"};
        String[] pages = {"xm_usercenter_modify_view", "xm_usercenter_unbind_view", "xm_usercenter_bind_view"};
        // Tabs are visited as 1, 2, 0, so every check follows a change away from another tab.
        for (int i : new int[] {1, 2, 0}) {
            tap(centre, tabs[i]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            for (int j = 0; j < 3; j++) {
                assertEquals(i == j, shown(centre, pages[j]));
                // The pressed state is checked by the resource id the tab's background was created
                // from.
                assertEquals(i == j, shadowOf(centre.<Button>getView(tabs[j]).getBackground()).getCreatedFromResId() == pressed);
            }
        }
    }

    @Test
    public void changePasswordLogsOut() throws Exception {
        XMUsercenterActivity centre = openCentre("olga001");
        // Storing the account first lets the test check that the change removes it.
        AccountDao.getInstance(centre).saveAccount(AccountApi.getInstance().login("olga001", "secret1").getUser());
        // A three-character old password and then a one-character new one must each be refused
        // with its own toast before a valid pair is accepted.
        type(centre, "xm_usercenter_modify_password_old_password_et", "123");
        type(centre, "xm_usercenter_modify_password_new_password_et", "newpass1");
        tap(centre, "xm_usercenter_modify_password_comfrim_bt");
        waitForToast("旧密码不符合要求\n密码由6-20位字母、数字组成");
        type(centre, "xm_usercenter_modify_password_old_password_et", "secret1");
        type(centre, "xm_usercenter_modify_password_new_password_et", "1");
        tap(centre, "xm_usercenter_modify_password_comfrim_bt");
        waitForToast("新密码不符合要求\n密码由6-20位字母、数字组成");
        type(centre, "xm_usercenter_modify_password_new_password_et", "newpass1");
        tap(centre, "xm_usercenter_modify_password_comfrim_bt");
        // A successful change reports logout code 0 and closes the centre. It also clears the
        // session and the stored account, and the server then accepts the new password.
        waitUntil(() -> calls.contains("logout 0"));
        assertTrue(centre.isFinishing());
        assertNull(AccountDao.getAccount("olga001"));
        assertEquals("", UserSession.getInstance().getUserId());
        assertEquals(0, AccountApi.getInstance().login("olga001", "newpass1").getCode());
    }

    @Test
    public void unbindsThePhoneWithACode() throws Exception {
        XMUsercenterActivity centre = openCentre("paul001");
        tap(centre, "xm_usercenter_indicator_unbind");
        type(centre, "xm_usercenter_unbind_username_et", "1x");
        tap(centre, "xm_usercenter_unbind_getcaptcha_bt");
        // An invalid username is refused before any code is requested.
        waitForToast("帐号不符合要求\n账号由6-20为字母、数字、下划线组成");
        type(centre, "xm_usercenter_unbind_username_et", "paul001");
        tap(centre, "xm_usercenter_unbind_getcaptcha_bt");
        waitForToast("验证码已发送");
        // The code typed is the last one the server issued for this account.
        type(centre, "xm_usercenter_unbind_captcha_et", SERVER.lastCode("paul001"));
        tap(centre, "xm_usercenter_unbind_comfrim_bt");
        waitUntil(centre::isFinishing);
        assertEquals("", SERVER.account("paul001").get("phone"));
        assertFalse(XMSDKData.mUsercenterIsOpen);
    }

    @Test
    public void bindsAPhoneWithACode() throws Exception {
        XMUsercenterActivity centre = openCentre("quin001");
        tap(centre, "xm_usercenter_indicator_bind");
        type(centre, "xm_usercenter_bind_username_et", "13700000009");
        tap(centre, "xm_usercenter_bind_getcaptcha_bt");
        waitForToast("验证码已发送");
        // A ten-digit number after the code was sent makes confirm refuse; restoring the number
        // lets the same code bind.
        type(centre, "xm_usercenter_bind_username_et", "3700000009");
        type(centre, "xm_usercenter_bind_captcha_et", SERVER.lastCode("13700000009"));
        tap(centre, "xm_usercenter_bind_comfrim_bt");
        waitForToast("手机号码无效");
        type(centre, "xm_usercenter_bind_username_et", "13700000009");
        tap(centre, "xm_usercenter_bind_comfrim_bt");
        waitForToast("绑定成功");
        waitUntil(centre::isFinishing);
        assertEquals("13700000009", SERVER.account("quin001").get("phone"));
    }

    @Test
    public void closeAndLogout() throws Exception {
        XMUsercenterActivity centre = openCentre("rita001");
        assertTrue(XMSDKData.mUsercenterIsOpen);
        // Closing only finishes the centre and keeps the session; the logout button below ends it.
        tap(centre, "xm_usercenter_close_bt");
        assertTrue(centre.isFinishing());
        assertFalse(XMSDKData.mUsercenterIsOpen);
        assertEquals("rita001", UserSession.getInstance().getUserId());

        tapFloat();
        XMUsercenterActivity again = started(XMUsercenterActivity.class);
        tap(again, "xm_usercenter_logout_bt");
        assertTrue(again.isFinishing());
        assertEquals("", UserSession.getInstance().getUserId());
        assertTrue(calls.contains("logout 0"));
    }
}
