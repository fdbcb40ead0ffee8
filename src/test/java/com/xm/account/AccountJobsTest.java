/*
 * Robolectric tests of the SDK's account flows, driven end to end through the login screen against
 * the test server that SdkTestBase starts. Most tests first call initSdk, open XMAccountActivity
 * from the host, type into and tap views looked up by resource name, then run the main looper
 * until a toast or a callback string such as "login 0" shows up in calls. Server-side effects are
 * checked through SERVER's account records, and local ones through UserSession and AccountDao. The
 * base class resets the SDK's static state before every test, so no test depends on another having
 * run first.
 */
package com.xm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xm.SdkTestBase;
import com.xm.accountstore.AccountDao;
import com.xm.bean.UserInfo;
import com.xm.bean.UserSession;
import com.xm.callback.IActivityCallback;
import com.xm.callback.XMSDKCallback;
import com.xm.net.AccountApi;
import com.xm.sdk.XMSDK;
import com.xm.sdk.XMSDKData;
import com.xm.util.ResourceHelper;
import com.xm.util.SharedPrefs;
import com.xm.view.XMAccountActivity;

import imsdk.u3d.allsdklibs.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class AccountJobsTest extends SdkTestBase {

    /**
     * Creates the account on the server, then logs in through AccountApi directly so the returned
     * user carries the server's token, and saves that user locally. This gives the login screen a
     * stored record without going through the UI.
     */
    private void storeAccount(String username, String password) throws Exception {
        SERVER.addAccount(username, password, "");
        UserInfo user = AccountApi.getInstance().login(username, password).getUser();
        AccountDao.getInstance(host).saveAccount(user);
    }

    @Test
    public void initReportsItsResultAndShowsTheServerConfig() throws Exception {
        // A null activity is expected to report 1001, while an empty app id and a null app key
        // each report 1002.
        XMSDK.getInstance().init(null, APP_ID, APP_KEY, false, callback);
        XMSDK.getInstance().init(host, "", APP_KEY, false, callback);
        XMSDK.getInstance().init(host, APP_ID, null, false, callback);
        // The three bad calls give exactly three callbacks, in call order.
        assertEquals(List.of("init 1001", "init 1002", "init 1002"), calls);
        // Cleared so that initSdk's wait on ServiceNotice really waits for this init's config
        // fetch.
        XMSDKData.ServiceNotice = null;
        initSdk();
        String deviceId = XMSDKData.deviceID;
        waitUntil(() -> SERVER.notice.equals(XMSDKData.ServiceNotice));
        // A second init must keep the same device id, and that id must be the UUID kept in
        // SharedPrefs.
        initSdk();
        assertEquals(deviceId, XMSDKData.deviceID);
        assertEquals(deviceId, SharedPrefs.getUuid());
        TextView notice = openLogin().getView("xm_notice_tv");
        // The login screen's notice line is built in this fixed format from the server's QQ, phone
        // and notice text, with two spaces between the parts.
        assertEquals("客服QQ：" + SERVER.qq + "  客服电话:" + SERVER.phone + "  " + SERVER.notice, notice.getText().toString());

        // a game that logs in from its init callback
        setStatic("com.xm.sdk.XMSDK", "instance", null);
        // Cleared again so the wait below ends only once this third init has received its config.
        XMSDKData.ServiceNotice = null;
        // Here login is called from inside initCallback, and the test checks that the login screen
        // is still started when a game chains the calls this way.
        XMSDK.getInstance().init(host, APP_ID, APP_KEY, false, new XMSDKCallback() {
            public void initCallback(int code, String msg) {
                XMSDK.getInstance().login(host);
            }

            public void loginCallback(int code, String msg) {
            }

            public void logoutCallback(int code, String msg) {
            }

            public void payCallback(int code, String msg) {
            }
        });
        waitUntil(() -> XMSDKData.ServiceNotice != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(XMAccountActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void logsInWithAccountAndPassword() throws Exception {
        initSdk();
        SERVER.addAccount("alice01", "secret1", "13800000001");
        // The name is typed in mixed case, but the session and the local store are looked up as
        // "alice01", so the username is expected to be lowercased before use.
        XMAccountActivity login = loginAs("Alice01", "secret1");
        waitUntil(() -> calls.contains("login 0"));
        assertTrue(login.isFinishing());
        UserSession session = UserSession.getInstance();
        assertEquals("alice01", session.getUserId());
        // The session's access token is expected to equal the account's uid, while the locally
        // stored record carries the server's token.
        assertEquals(SERVER.account("alice01").get("uid"), session.getAccessToken());
        assertEquals("13800000001", session.getPhone());
        UserInfo stored = AccountDao.getAccount("alice01");
        assertEquals(SERVER.account("alice01").get("token"), stored.token);
    }

    @Test
    public void loginFormChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        initSdk();
        SERVER.addAccount("bob001", "secret1", "");
        XMAccountActivity login = openLogin();
        // Snapshot of the request count: the three invalid forms below must be rejected locally,
        // before any request is sent.
        int before = SERVER.requests;
        type(login, "xm_login_normal_username_et", "bob001");
        tap(login, "xm_login_first_bt");
        // The password field is still empty at this point.
        waitForToast("帐号或密码不能为空");
        // "1bad" has only four characters, below the 6-20 length in the toast's rule.
        type(login, "xm_login_normal_username_et", "1bad");
        type(login, "xm_login_normal_password_et", "secret1");
        tap(login, "xm_login_first_bt");
        waitForToast("帐号不符合要求\n账号由6-20为字母、数字、下划线组成");
        type(login, "xm_login_normal_username_et", "bob001");
        // "12345" has five characters, one short of the six the password rule requires.
        type(login, "xm_login_normal_password_et", "12345");
        tap(login, "xm_login_first_bt");
        waitForToast("密码不符合要求\n密码由6-20位字母、数字组成");
        assertEquals(before, SERVER.requests);
        // This password has a valid shape but is wrong, so it reaches the server, the server's
        // refusal text is toasted, and the screen stays open.
        type(login, "xm_login_normal_password_et", "wrong12");
        tap(login, "xm_login_first_bt");
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void storedAccountLogsInByTokenUntilTheServerRefusesIt() throws Exception {
        initSdk();
        storeAccount("carol01", "secret1");
        XMAccountActivity login = openLogin();
        // With a stored account, the screen opens on the record view and shows that username.
        assertTrue(shown(login, "xm_root_login_record"));
        assertEquals("carol01", login.<TextView>getView("xm_login_record_username_tv").getText().toString());
        // Confirming a record logs in with the stored token, not a password.
        tap(login, "xm_login_record_comfrim_bt");
        waitUntil(() -> calls.contains("login 0"));
        assertTrue(login.isFinishing());
        assertEquals("carol01", UserSession.getInstance().getUserId());

        // Changing the token on the server makes the stored one stale, so the next record login is
        // refused with the "login expired" toast and the screen falls back to the password form.
        SERVER.account("carol01").put("token", "revoked");
        XMAccountActivity again = openLogin();
        tap(again, "xm_login_record_comfrim_bt");
        waitForToast("登录已失效，请重新登录");
        assertTrue(shown(again, "xm_root_login_original"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void dropdownListsPicksAndDeletesStoredAccounts() throws Exception {
        initSdk();
        // Four accounts are stored, one after another.
        for (String name : new String[] {"dave001", "dave002", "dave003", "dave004"}) {
            storeAccount(name, "secret1");
        }
        XMAccountActivity login = openLogin();
        tap(login, "xm_login_record_arrow_ll");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // Four accounts were stored, yet the popup lists only two rows.
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is built straight from the adapter and its name is clicked, which should copy that
        // name into the record view and close the popup.
        View row = list.getAdapter().getView(1, null, list);
        TextView rowName = row.findViewById(ResourceHelper.getId(login, "xm_userlist_username_tv"));
        String second = rowName.getText().toString();
        rowName.performClick();
        assertEquals(second, login.<TextView>getView("xm_login_record_username_tv").getText().toString());
        assertFalse(popup.isShowing());

        tap(login, "xm_login_record_arrow_ll");
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        list = (ListView) popup.getContentView();
        int closeId = ResourceHelper.getId(login, "xm_userlist_close_iv");
        // The loop always deletes row 0 and then reads the count again, because each deletion
        // shrinks the adapter. Each removed name must also be gone from AccountDao.
        while (list.getAdapter().getCount() > 0) {
            String name = ((UserInfo) list.getAdapter().getItem(0)).username;
            list.getAdapter().getView(0, null, list).findViewById(closeId).performClick();
            assertEquals(null, AccountDao.getAccount(name));
        }
        // Once the list is empty, no stored accounts remain at all, and the screen falls back to
        // the password form.
        assertTrue(AccountDao.getInstance(login).getAccounts().isEmpty());
        assertTrue(shown(login, "xm_root_login_original"));
    }

    @Test
    public void registersACommonAccount() throws Exception {
        initSdk();
        SERVER.addAccount("taken01", "secret1", "");
        XMAccountActivity login = openLogin();
        // The fast-register button opens phone registration, and the common-register button then
        // switches to username registration.
        tap(login, "xm_regist_fast_bt");
        tap(login, "xm_regist_common_bt");
        assertTrue(shown(login, "xm_root_regist_common"));
        // "9erin" has only five characters, below the six the toast's rule requires.
        type(login, "xm_regist_common_username_et", "9erin");
        type(login, "xm_regist_common_password_et", "secret1");
        tap(login, "xm_regist_common_comfrim_bt");
        waitForToast("帐号不符合要求\n账号由6-20为字母、数字、下划线组成");
        type(login, "xm_regist_common_username_et", "erin001");
        // The password "123" has only three characters.
        type(login, "xm_regist_common_password_et", "123");
        tap(login, "xm_regist_common_comfrim_bt");
        waitForToast("密码不符合要求\n密码由6-20位字母、数字组成");
        // An existing name is refused by the server with the "account already exists" toast.
        type(login, "xm_regist_common_username_et", "taken01");
        type(login, "xm_regist_common_password_et", "secret1");
        tap(login, "xm_regist_common_comfrim_bt");
        waitForToast("账号已存在");
        // The name is typed in mixed case again, but the server record is looked up as erin001, so
        // the name is expected to be lowercased.
        type(login, "xm_regist_common_username_et", "Erin001");
        tap(login, "xm_regist_common_comfrim_bt");
        waitUntil(() -> calls.contains("login 0"));
        assertTrue(login.isFinishing());
        assertEquals("secret1", SERVER.account("erin001").get("password"));
        assertEquals("erin001", UserSession.getInstance().getUserId());
    }

    @Test
    public void registersWithAPhoneAndACode() throws Exception {
        initSdk();
        XMAccountActivity login = openLogin();
        tap(login, "xm_regist_fast_bt");
        assertTrue(shown(login, "xm_root_regist_captcha"));
        // This ten-digit number is expected to be rejected as invalid before any code is sent.
        type(login, "xm_regist_phone_username_et", "2380000000");
        tap(login, "xm_regist_get_captcha_bt");
        waitForToast("手机号码无效");
        type(login, "xm_regist_phone_username_et", "13800000002");
        tap(login, "xm_regist_get_captcha_bt");
        waitForToast("验证码已发送");
        // The wrong code "12345" is refused. The real code is read from SERVER.lastCode for this
        // phone.
        type(login, "xm_regist_phone_captcah_et", "12345");
        tap(login, "xm_regist_next_bt");
        waitForToast("验证码无效");
        type(login, "xm_regist_phone_captcah_et", SERVER.lastCode("13800000002"));
        tap(login, "xm_regist_next_bt");
        assertTrue(shown(login, "xm_root_regist_password"));
        // Two different passwords must be refused with the "passwords do not match" toast before
        // anything is registered.
        type(login, "xm_regist_phone_password1_et", "secret1");
        type(login, "xm_regist_phone_password2_et", "secret2");
        tap(login, "xm_regist_comfrim_bt");
        waitForToast("两次输入的密码不一致");
        type(login, "xm_regist_phone_password2_et", "secret1");
        tap(login, "xm_regist_comfrim_bt");
        waitUntil(() -> calls.contains("login 0"));
        // The server account is keyed by the phone number, and it holds both that phone and the
        // chosen password.
        assertEquals("13800000002", SERVER.account("13800000002").get("phone"));
        assertEquals("secret1", SERVER.account("13800000002").get("password"));
        assertEquals("13800000002", UserSession.getInstance().getPhone());
    }

    @Test
    public void ignoringThePasswordRegistersAfterTheSlideCheck() throws Exception {
        initSdk();
        XMAccountActivity login = openLogin();
        tap(login, "xm_regist_fast_bt");
        type(login, "xm_regist_phone_username_et", "13800000003");
        tap(login, "xm_regist_get_captcha_bt");
        waitForToast("验证码已发送");
        type(login, "xm_regist_phone_captcah_et", SERVER.lastCode("13800000003"));
        tap(login, "xm_regist_next_bt");
        // Skipping the password step opens a tips dialog, and registration finishes only after its
        // continue button is tapped.
        tap(login, "xm_regist_ignore_bt");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getId(login, "xm_tips_continue_bt")).performClick();
        waitUntil(() -> calls.contains("login 0"));
        assertTrue(login.isFinishing());
        // The server is expected to hold a generated ten-character password for this account.
        assertEquals(10, SERVER.account("13800000003").get("password").length());
    }

    @Test
    public void recoversAPasswordByCode() throws Exception {
        initSdk();
        SERVER.addAccount("frank01", "oldpass1", "13800000004");
        XMAccountActivity login = openLogin();
        tap(login, "xm_forget_password_bt");
        assertTrue(shown(login, "xm_root_getpwd_captcha"));
        type(login, "xm_getpwd_captcha_username_et", "frank01");
        tap(login, "xm_getpwd_captcha_getcaptcha_bt");
        waitForToast("验证码已发送");
        // The recovery code is requested for the username, so SERVER.lastCode is looked up by that
        // name and not by the phone.
        type(login, "xm_getpwd_captcha_code_et", SERVER.lastCode("frank01"));
        tap(login, "xm_getpwd_next_bt");
        assertTrue(shown(login, "xm_root_getpwd_password"));
        type(login, "xm_getpwd_password1_et", "newpass1");
        type(login, "xm_getpwd_password2_et", "newpass2");
        tap(login, "xm_getpwd_comfrim_bt");
        waitForToast("两次输入的密码不一致");
        type(login, "xm_getpwd_password2_et", "newpass1");
        tap(login, "xm_getpwd_comfrim_bt");
        waitUntil(() -> calls.contains("login 0"));
        assertTrue(login.isFinishing());
        assertEquals("frank01", UserSession.getInstance().getUserId());
        // The old password must now fail and the new one succeed, both checked directly against
        // AccountApi.
        assertNotEquals(0, AccountApi.getInstance().login("frank01", "oldpass1").getCode());
        assertEquals(0, AccountApi.getInstance().login("frank01", "newpass1").getCode());
    }

    @Test
    public void backBarAndBackKey() throws Exception {
        initSdk();
        XMAccountActivity login = openLogin();
        // The back bar is hidden on the first login page and shown on sub-pages.
        assertFalse(shown(login, "xm_back_rl"));
        tap(login, "xm_forget_password_bt");
        assertTrue(shown(login, "xm_back_rl"));
        // On a sub-page, the back key leaves the screen open.
        login.onBackPressed();
        assertFalse(login.isFinishing());
        // The back bar returns to the login page and hides itself.
        tap(login, "xm_back_rl");
        assertTrue(shown(login, "xm_root_login_original"));
        assertFalse(shown(login, "xm_back_rl"));
        // Back on the first page closes the screen, and "login 1005" must be the only callback
        // after init.
        login.onBackPressed();
        assertEquals(List.of("init 0", "login 1005"), calls);
        assertTrue(login.isFinishing());

        // After setUnableCancel, the back key is ignored and no second 1005 is sent.
        XMSDK.getInstance().setUnableCancel();
        XMAccountActivity locked = openLogin();
        locked.onBackPressed();
        assertFalse(locked.isFinishing());
        assertEquals(1, calls.stream().filter("login 1005"::equals).count());
    }

    @Test
    public void logoutClearsTheSessionAndAllowsLoginAgain() throws Exception {
        initSdk();
        SERVER.addAccount("gina001", "secret1", "");
        loginAs("gina001", "secret1");
        waitUntil(() -> calls.contains("login 0"));
        // No wait comes before this check, so logout is expected to call back at once and to blank
        // the session's user id.
        XMSDK.getInstance().logout(host);
        assertTrue(calls.contains("logout 0"));
        assertEquals("", UserSession.getInstance().getUserId());
        XMSDK.getInstance().login(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(XMAccountActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void activityCallbackGetsEachLifecycleEvent() throws Exception {
        XMSDKData.ServiceNotice = null;
        // The test expects building MainActivity to lead to a config fetch, and waits until
        // ServiceNotice is set.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> XMSDKData.ServiceNotice != null);
        List<String> events = new ArrayList<>();
        XMSDK sdk = XMSDK.getInstance();
        sdk.setActivityCallback(new IActivityCallback() {
            public void onCreate() { events.add("create"); }
            public void onStart() { events.add("start"); }
            public void onPause() { events.add("pause"); }
            public void onStop() { events.add("stop"); }
            public void onRestart() { events.add("restart"); }
            public void onResume() { events.add("resume"); }
            public void onDestroy() { events.add("destroy"); }
            public void onBackPressed() { events.add("back"); }
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { events.add("permissions " + requestCode); }
            public void onConfigurationChanged(Configuration newConfig) { events.add("configuration"); }
            public void onActivityResult(int requestCode, int resultCode, Intent data) { events.add("result " + requestCode); }
            public void onNewIntent(Intent intent) { events.add("intent"); }
        });
        // Each SDK lifecycle method is called once, in a fixed order, and the recorded events must
        // match that order.
        sdk.onCreate();
        sdk.onStart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onRestart();
        sdk.onBackPressed();
        sdk.onRequestPermissionsResult(7, new String[0], new int[0]);
        // The configuration change does not go to the SDK directly: a rotated configuration is
        // pushed through the activity controller, and the "configuration" event must still reach
        // the callback.
        Configuration rotated = new Configuration(game.get().getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        rotated.screenWidthDp = rotated.screenHeightDp;
        // The original width is read from the activity's configuration, because rotated's width
        // was already overwritten on the line above.
        rotated.screenHeightDp = game.get().getResources().getConfiguration().screenWidthDp;
        game.configurationChange(rotated);
        sdk.onActivityResult(9, 0, null);
        sdk.onNewIntent(new Intent());
        sdk.onDestroy();
        assertEquals(List.of("create", "start", "resume", "pause", "stop", "restart", "back", "permissions 7",
                "configuration", "result 9", "intent", "destroy"), events);
    }
}
