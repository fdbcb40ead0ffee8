/*
 * Robolectric tests of the payment flow: the game's MainActivity or XMSDK.pay starts
 * XMPayActivity, which shows the pay methods the server turns on, creates orders and reports the
 * outcome. Results that reach Unity are read back from ShadowLog entries under the UnityPlayer
 * tag, and server-side orders from SERVER. Before tapping Alipay, tests set
 * PayTask.nextResultStatus to choose the result status they expect. serverUnreachable swaps
 * ApiRequest's static HTTP client for one aimed at a closed port, and restoreServer resets both
 * the server switches and that client after each test.
 */
package com.xm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.xm.SdkTestBase;
import com.xm.bean.UserSession;
import com.xm.bean.XMPayParam;
import com.xm.config.ApiUrls;
import com.xm.sdk.XMSDK;
import com.xm.sdk.XMSDKData;
import com.xm.util.ResourceHelper;
import com.xm.view.XMPayActivity;
import com.xm.view.XMWebActivity;

import imsdk.u3d.allsdklibs.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.util.Map;

import okhttp3.OkHttpClient;

public class PayJobsTest extends SdkTestBase {
    private MainActivity game;

    @After
    public void restoreServer() throws Exception {
        // These are the default switches: alipay and wxh5pay on as "1", tenpay off as "0". Setting
        // httpClient to null clears any client that serverUnreachable installed.
        SERVER.alipay = "1";
        SERVER.wxh5pay = "1";
        SERVER.tenpay = "0";
        setStatic("com.xm.supers.ApiRequest", "httpClient", null);
    }

    /** Unity's call: the game's MainActivity asks for a payment, and the pay screen opens. */
    private XMPayActivity pay(float price) throws Exception {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user id is set directly on the session, so no login flow is needed.
        UserSession.getInstance().setUserId("payer01");
        // The arguments are game name, product id, product name, price and description, and they
        // land on the pay screen shown in the next test.
        game.Pay("Star Game", "p6", "60 gems", price, "gems");
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(XMPayActivity.class, intent).setup().get();
    }

    private XMPayActivity payWhenLoaded(float price) throws Exception {
        XMPayActivity screen = pay(price);
        // With the default switches, the WeChat app method hidden and Alipay shown means the
        // server's answer has been applied.
        waitUntil(() -> !shown(screen, "xm_include_wechat_app") && shown(screen, "xm_include_ali_pay"));
        return screen;
    }

    /** Waits for the server to create an order, without running the main looper. */
    private static void awaitOrderAfter(String previous) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        // This loop polls without running the main looper, so the screen's follow-up work waits
        // until the test has changed the order or the network.
        while (SERVER.lastOrderId == previous && System.nanoTime() < end) {
            Thread.sleep(5);
        }
    }

    private static boolean unityGot(String message) {
        // Whole log messages are matched under the UnityPlayer tag; that is how results sent to
        // Unity are observed.
        return ShadowLog.getLogsForTag("UnityPlayer").stream().anyMatch(l -> l.msg.equals(message));
    }

    @Test
    public void payScreenShowsTheOrderAndTheMethodsTheServerHasOn() throws Exception {
        XMPayActivity screen = payWhenLoaded(6f);
        assertEquals("Star Game", screen.<TextView>getView("xm_pay_game_name_tv").getText().toString());
        assertEquals("60 gems", screen.<TextView>getView("xm_pay_product_name_tv").getText().toString());
        // A price of 6f is shown as Float's default text "6.0" followed by 元.
        assertEquals("6.0元", screen.<TextView>getView("xm_pay_price_tv").getText().toString());
        assertTrue(screen.<TextView>getView("xm_pay_notice_tv").getText().toString().endsWith(SERVER.notice));
        assertTrue(shown(screen, "xm_include_ali_pay"));
        assertTrue(shown(screen, "xm_include_wx_h5"));
        // The paying flag is set while the pay screen is open.
        assertTrue(XMSDKData.mPaying);
    }

    /** Requests from here on go through a proxy port that nothing listens on. */
    private static void serverUnreachable() throws Exception {
        // Binding to port 0 takes a free port from the OS, and closing it leaves a port that
        // refuses connections.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        setStatic("com.xm.supers.ApiRequest", "httpClient", new OkHttpClient.Builder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed.getLocalPort()))).build());
    }

    @Test
    public void unreachableServerHidesEveryMethod() throws Exception {
        serverUnreachable();
        XMPayActivity screen = pay(6f);
        // When fetching the methods fails, the screen shows the "failed to get available pay
        // methods" toast and hides all three methods.
        waitForToast("获取可用支付方式失败");
        waitUntil(() -> !shown(screen, "xm_include_ali_pay") && !shown(screen, "xm_include_wx_h5")
                && !shown(screen, "xm_include_wechat_app"));
    }

    @Test
    public void onlyOneTurnsAMethodOn() throws Exception {
        // Alipay is sent as "true" while the others are "1". Only the "1" methods are shown, so
        // Alipay is hidden.
        SERVER.alipay = "true";
        SERVER.wxh5pay = "1";
        SERVER.tenpay = "1";
        XMPayActivity screen = pay(6f);
        waitUntil(() -> !shown(screen, "xm_include_ali_pay"));
        assertTrue(shown(screen, "xm_include_wx_h5"));
        assertTrue(shown(screen, "xm_include_wechat_app"));
    }

    @Test
    public void alipayOrderStaysUnpaidAndUnityIsToldItFailed() throws Exception {
        XMPayActivity screen = payWhenLoaded(6f);
        // This order is expected to stay unpaid, and Unity gets PayResultFail with its id.
        tap(screen, "xm_pay_layout_ali_ll");
        waitUntil(screen::isFinishing);
        String orderId = SERVER.lastOrderId;
        Map<String, String> order = SERVER.order(orderId);
        // The server order records the subject, the amount as "6.0", the game's order id, role id
        // "0", level "1" and the session's username.
        assertEquals("60 gems", order.get("Alipay_subject"));
        assertEquals("6.0", order.get("Alipay_total_amount"));
        assertEquals(XMSDKData.payParam.cpOrderId, order.get("Cp_order_id"));
        assertEquals("0", order.get("Roleid"));
        assertEquals("1", order.get("Rolelevel"));
        assertEquals("payer01", order.get("Username"));
        assertTrue(unityGot("XMPayManager.PayResultFail(" + orderId + ")"));
        assertFalse(XMSDKData.mPaying);
    }

    @Test
    public void alipayPaidIsConfirmedByTheServer() throws Exception {
        XMPayActivity screen = payWhenLoaded(6f);
        // With status 9000, the SDK asks the server, and the order is marked paid only after it
        // has been created, so the answer is PayResultOK.
        PayTask.nextResultStatus = "9000";
        String before = SERVER.lastOrderId;
        tap(screen, "xm_pay_layout_ali_ll");
        awaitOrderAfter(before);
        SERVER.markPaid(SERVER.lastOrderId);
        waitUntil(screen::isFinishing);
        assertTrue(unityGot("XMPayManager.PayResultOK(" + SERVER.lastOrderId + ")"));

        XMPayActivity second = payWhenLoaded(6f);
        PayTask.nextResultStatus = "9000";
        before = SERVER.lastOrderId;
        tap(second, "xm_pay_layout_ali_ll");
        awaitOrderAfter(before);
        // In the second run the confirmation query cannot reach the server, so the payment is
        // reported as failed and the paying flag is cleared.
        serverUnreachable();
        waitUntil(second::isFinishing);
        assertTrue(unityGot("XMPayManager.PayResultFail(" + SERVER.lastOrderId + ")"));
        assertFalse(XMSDKData.mPaying);
    }

    @Test
    public void onlyStatus9000AsksTheServerAndAnyCaseOfTradeSuccessIsPaid() throws Exception {
        XMPayActivity screen = payWhenLoaded(6f);
        // Status 8000 gives a failure without any paid mark, and the server order stays
        // WAIT_BUYER_PAY.
        PayTask.nextResultStatus = "8000";
        tap(screen, "xm_pay_layout_ali_ll");
        waitUntil(screen::isFinishing);
        assertTrue(unityGot("XMPayManager.PayResultFail(" + SERVER.lastOrderId + ")"));
        assertEquals("WAIT_BUYER_PAY", SERVER.order(SERVER.lastOrderId).get("status"));

        XMPayActivity second = payWhenLoaded(6f);
        PayTask.nextResultStatus = "9000";
        String before = SERVER.lastOrderId;
        tap(second, "xm_pay_layout_ali_ll");
        awaitOrderAfter(before);
        // A lower-case "trade_success" still counts as paid.
        SERVER.order(SERVER.lastOrderId).put("status", "trade_success");
        waitUntil(second::isFinishing);
        assertTrue(unityGot("XMPayManager.PayResultOK(" + SERVER.lastOrderId + ")"));
    }

    @Test
    public void wechatH5OpensThePayPageAndAsksTheServerWhenItCloses() throws Exception {
        XMPayActivity screen = payWhenLoaded(6f);
        tap(screen, "xm_pay_layout_wechat_h5_ll");
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            // started activities are recorded for the whole app: skip the pay screen's own start
            while (started[0] == null && shadowOf(screen).peekNextStartedActivityForResult() != null) {
                // The for-result intents are taken in order until the first one that opens
                // XMWebActivity.
                Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
                if (intent.getComponent().getClassName().equals(XMWebActivity.class.getName())) {
                    started[0] = intent;
                }
            }
            return started[0] != null;
        });
        Intent web = started[0];
        // page_from 2 opens the WeChat H5 page, while the next test uses 1 for the Alipay wap
        // page.
        assertEquals(2, web.getIntExtra("page_from", 0));
        XMWebActivity page = Robolectric.buildActivity(XMWebActivity.class, web).setup().get();
        ShadowWebView webView = shadowOf(page.<WebView>getView("xm_webview"));
        String orderId = SERVER.lastOrderId;
        // The page loads the server's mweb URL for this order and sends the base URL as the
        // Referer header.
        assertTrue(webView.getLastLoadedUrl().endsWith("mweb?order_id=" + orderId));
        assertEquals(System.getProperty("xmsdk.base_url"), webView.getLastAdditionalHttpHeaders().get("Referer"));
        // The page's JavaScript bridge "xm_pay" exposes close(). Calling it by reflection, as page
        // script would, finishes the page.
        Object jsInterface = webView.getJavascriptInterface("xm_pay");
        Method close = jsInterface.getClass().getMethod("close");
        close.setAccessible(true);
        close.invoke(jsInterface);
        assertTrue(page.isFinishing());
        // RESULT_CANCELED is handed back to the pay screen, which then asks the server. The order
        // is unpaid, so Unity gets PayResultFail.
        shadowOf(screen).receiveResult(web, Activity.RESULT_CANCELED, null);
        waitUntil(screen::isFinishing);
        assertTrue(unityGot("XMPayManager.PayResultFail(" + orderId + ")"));
    }

    @Test
    public void webPageFromAlipayLoadsTheWapUrlWithItsParams() {
        Intent intent = new Intent().putExtra("page_from", 1).putExtra("page_params", "?order_id=XM1");
        XMWebActivity page = Robolectric.buildActivity(XMWebActivity.class, intent).setup().get();
        // The Alipay page URL is ApiUrls.alipayWapUrl with page_params appended exactly as given.
        assertEquals(ApiUrls.alipayWapUrl + "?order_id=XM1", shadowOf(page.<WebView>getView("xm_webview")).getLastLoadedUrl());
    }

    @Test
    public void cdkeyFromTheFourthTapOnThePrice() throws Exception {
        XMPayActivity screen = payWhenLoaded(6f);
        int before = SERVER.requests;
        // Four taps on the price reveal the card key field without sending any request.
        for (int i = 0; i < 4; i++) {
            tap(screen, "xm_pay_price_tv");
        }
        assertTrue(shown(screen, "xm_pay_cdkey_ll"));
        assertEquals(before, SERVER.requests);
        type(screen, "xm_pay_cdkey_et", "NOSUCHCARD");
        // Once the field is shown, another tap submits the key. An unknown key is refused with the
        // "invalid card key" toast, and the screen stays open.
        tap(screen, "xm_pay_price_tv");
        waitForToast("卡密无效");
        assertFalse(screen.isFinishing());
        // A card worth 6, matching the price, finishes the screen and is reported to Unity as
        // PayResultOK(CDKEY).
        SERVER.addCard("CARD-6", 6f);
        type(screen, "xm_pay_cdkey_et", "CARD-6");
        tap(screen, "xm_pay_price_tv");
        waitUntil(screen::isFinishing);
        assertTrue(unityGot("XMPayManager.PayResultOK(CDKEY)"));
    }

    @Test
    public void backAsksFirstThenCancelsThePayment() throws Exception {
        XMSDK.getInstance().init(host, APP_ID, APP_KEY, false, callback);
        // init is not awaited here and payParam is cleared, so the screen is opened straight from
        // XMSDK.pay.
        XMSDKData.payParam = null;
        XMPayParam param = new XMPayParam();
        param.productName = "60 gems";
        param.price = 6f;
        XMSDK.getInstance().pay(host, param, null);
        XMPayActivity screen = started(XMPayActivity.class);
        int cancelId = ResourceHelper.getId(screen, "xm_tips_cancel_bt");
        int continueId = ResourceHelper.getId(screen, "xm_tips_continue_bt");
        // Back first shows a tips dialog: cancel keeps the screen open, while continue closes it
        // and reports 1102 with the "payment cancelled" message.
        tap(screen, "xm_pay_back");
        ShadowDialog.getLatestDialog().findViewById(cancelId).performClick();
        assertFalse(screen.isFinishing());
        tap(screen, "xm_pay_back");
        ShadowDialog.getLatestDialog().findViewById(continueId).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(calls.contains("pay 1102 支付取消！"));
    }

    @Test
    public void payChecksInitActivityAndParam() throws Exception {
        // Before init, pay starts no screen.
        XMSDK.getInstance().pay(host, new XMPayParam(), null);
        assertNull(shadowOf(host).getNextStartedActivity());
        initSdk();
        // After init, a null activity reports 1001 and a null param reports 1101, and still no
        // screen is started.
        XMSDK.getInstance().pay(null, new XMPayParam(), null);
        XMSDK.getInstance().pay(host, null, null);
        assertTrue(calls.contains("pay 1001 activity is null."));
        assertTrue(calls.contains("pay 1101 payparam is null."));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
