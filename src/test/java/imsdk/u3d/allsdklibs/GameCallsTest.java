/*
 * Exercises the game-facing calls of MainActivity and one SDK activity. These cover Unity pay
 * results reported to the server, ad show and reload, report-helper records, generated cp order
 * ids, and the empty activity that clears the WeChat app-pay flag. Unity and report callbacks are
 * observed as ShadowLog messages under their tags.
 */
package imsdk.u3d.allsdklibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xm.SdkTestBase;
import com.xm.bean.XMPayParam;
import com.xm.bean.XMRoleInfo;
import com.xm.net.PayApi;
import com.xm.sdk.XMSDK;
import com.xm.sdk.XMSDKData;
import com.xm.view.XMEmptyActivity;
import com.xm.view.XMPayActivity;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

public class GameCallsTest extends SdkTestBase {

    private static List<String> logs(String tag) {
        // Returns only message text, in logging order, for one tag.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static String newOrder() {
        XMPayParam param = new XMPayParam();
        param.productId = "p1";
        param.productName = "gems";
        param.cpOrderId = "cp1";
        param.extInfo = "cp1";
        XMRoleInfo role = new XMRoleInfo();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setServerId("s1");
        role.setServerName("one");
        // The order is created on the server through PayApi, so reported statuses can be looked up
        // by its order_id.
        return JSON.parseObject(PayApi.getInstance().createAlipayOrder(param, role).getData()).getString("order_id");
    }

    @Test
    public void unityPayResultsReachTheServer() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        String paid = newOrder();
        String failed = newOrder();
        game.OnUnityPayResultOk(paid);
        waitUntil(() -> "0".equals(SERVER.reportedStatus(paid)));
        game.OnUnityPayResultFail(failed);
        waitUntil(() -> "1".equals(SERVER.reportedStatus(failed)));
        // A status of 2 for the paid order must send nothing, while 0 for the failed one is sent.
        // That makes exactly one more request, and the paid order keeps status 0.
        int before = SERVER.requests;
        XMSDK.getInstance().submitPayResult(2, paid);
        XMSDK.getInstance().submitPayResult(0, failed);
        waitUntil(() -> "0".equals(SERVER.reportedStatus(failed)));
        assertEquals(before + 1, SERVER.requests);
        assertEquals("0", SERVER.reportedStatus(paid));
    }

    @Test
    public void aLoadedAdShowsOnceAndTellsUnityWhichClosed() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        game.ShowVedio("revive");
        // The second show finds no loaded ad, so only one close for revive is logged. After LoadAD
        // the next show closes under its own name.
        game.ShowVedio("revive");
        assertEquals(1, logs("UnityPlayer").stream().filter("ChuanShanJiaManager.OnADClose(revive)"::equals).count());
        game.LoadAD();
        game.ShowVedio("bonus");
        assertTrue(logs("UnityPlayer").contains("ChuanShanJiaManager.OnADClose(bonus)"));
    }

    @Test
    public void recordsReachTheReportHelper() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        game.RegisterRecord();
        game.PurchaseRecord("60 gems", "XM42", 6);
        // The call passes the name, the order id and 6. The logged record also carries a gift
        // type, count 1, the toutiao channel, the ¥ currency and true.
        assertEquals(List.of("register(toutiao, true)", "purchase(gift, 60 gems, XM42, 1, toutiao, ¥, true, 6)"),
                logs("GameReportHelper"));
    }

    @Test
    public void cpOrderIdIsMillisecondsAndUpToThreeRandomDigits() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            long before = System.currentTimeMillis();
            game.Pay("g", "p", "n", 1f, "d");
            long after = System.currentTimeMillis();
            String id = XMSDKData.payParam.cpOrderId;
            assertEquals(id, XMSDKData.payParam.extInfo);
            // The first 13 digits must be the millisecond time taken during Pay, with one to three
            // digits after, so 14 to 16 digits in all. extInfo repeats the id.
            long millis = Long.parseLong(id.substring(0, 13));
            assertTrue(millis >= before && millis <= after);
            assertTrue(id.matches("\\d{14,16}"));
        }
    }

    @Test
    public void emptyActivityClearsTheWechatAppFlagAndCloses() {
        // The flag is set beforehand so the assert shows that creating the activity cleared it.
        XMPayActivity.isWechatAppPay = true;
        XMEmptyActivity empty = Robolectric.buildActivity(XMEmptyActivity.class).setup().get();
        assertEquals(false, XMPayActivity.isWechatAppPay);
        assertTrue(empty.isFinishing());
    }
}
