/*
 * handle reads the URL-encoded body and gives a fixed HTML button page for any path ending in
 * /mweb. Otherwise it compares Signature with the MD5 hex of the other fields' values, sorted by
 * key and followed by the app key, before answer dispatches on the last path segment; any
 * exception becomes a code 1 reply. handle and the test accessors are synchronized on the server,
 * so the shared maps change one request at a time. Codes are six digits (100000 to 999999), kept
 * per phone or username and removed once matched, and each login gives the account a new random
 * hex token.
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the SDK's own account and pay server (a sign-in and billing service that cannot be
 * had here). It listens on loopback at a port chosen when it starts, answers the form POSTs of
 * com.xm.net.AccountApi and PayApi with {"code", "msg", "data"}, checks each request's Signature,
 * and keeps accounts, verification codes, orders and cards in memory. A verification code is
 * "sent" by logging it and keeping it (lastCode). An order stays unpaid and a card is unknown
 * unless a test's own call (markPaid, addCard) says otherwise.
 */
public final class SdkServer {

    /** Pay methods that payment_method reports on ("1") or off (anything else). */
    public String alipay = "1", wxh5pay = "1", tenpay = "0";
    /** What init reports. */
    public String qq = "10000", phone = "4000000000", notice = "欢迎来到游戏";

    /** The order created last. */
    public volatile String lastOrderId;
    /** How many requests have reached the server. */
    public volatile int requests;

    private final String appKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, String>> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Map<String, Float> cards = new HashMap<>();
    private final Map<String, String> reported = new HashMap<>();
    private HttpServer server;
    private int nextUid = 10001;

    public SdkServer(String appKey) {
        this.appKey = appKey;
    }

    /** Starts on 127.0.0.1 and returns the base URL, ending in '/'. */
    public String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addAccount(String username, String password, String phone) {
        Map<String, String> account = new HashMap<>();
        account.put("uid", String.valueOf(nextUid++));
        account.put("username", username);
        account.put("password", password);
        account.put("phone", phone == null ? "" : phone);
        account.put("token", "");
        accounts.put(username, account);
    }

    public synchronized Map<String, String> account(String username) {
        return accounts.get(username);
    }

    /** The code last sent for a phone or an account name. */
    public synchronized String lastCode(String target) {
        return codes.get(target);
    }

    public synchronized Map<String, String> order(String orderId) {
        return orders.get(orderId);
    }

    /** Tests only: the order is paid. */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).put("status", "TRADE_SUCCESS");
    }

    /** Tests only: a card worth value. */
    public synchronized void addCard(String cdkey, float value) {
        cards.put(cdkey, value);
    }

    /** The status the game reported for an order through submit_order_status. */
    public synchronized String reportedStatus(String orderId) {
        return reported.get(orderId);
    }

    private synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        JSONObject reply;
        requests++;
        try {
            Map<String, String> form = readForm(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/mweb")) {
                send(exchange, "text/html", "<button onclick=\"xm_pay.close()\">完成</button>");
                return;
            }
            if (!sign(form).equals(form.get("Signature"))) {
                reply = fail("签名错误");
            } else {
                reply = answer(path.substring(path.lastIndexOf('/') + 1), form);
            }
        } catch (Exception e) {
            reply = fail("服务器错误：" + e);
        }
        send(exchange, "application/json; charset=utf-8", reply.toJSONString());
    }

    private JSONObject answer(String endpoint, Map<String, String> f) {
        Map<String, String> account = accounts.get(f.get("Username"));
        switch (endpoint) {
            case "init": {
                JSONObject data = new JSONObject();
                data.put("qq", qq);
                data.put("phone", phone);
                data.put("notice", notice);
                return ok("初始化成功", data);
            }
            case "login_normal":
                if (account == null) return fail("账号不存在");
                if (!account.get("password").equals(f.get("Password"))) return fail("密码错误");
                return login(account, "登录成功");
            case "login_token":
                account = byUid(f.get("Uid"));
                if (account == null || account.get("token").isEmpty()
                        || !account.get("token").equals(f.get("Token"))) {
                    return fail("登录已失效，请重新登录");
                }
                return login(account, "登录成功");
            case "quick_register":
                if (account != null) return fail("账号已存在");
                addAccount(f.get("Username"), f.get("Password"), "");
                return login(accounts.get(f.get("Username")), "注册成功");
            case "resiter_verification":
                if (accounts.containsKey(f.get("Phone"))) return fail("该手机号已注册");
                return sendCode(f.get("Phone"));
            case "nomal_register":
                if (account != null) return fail("账号已存在");
                if (!useCode(f.get("Username"), f.get("Verification"))) return fail("验证码错误");
                addAccount(f.get("Username"), f.get("Password"), f.get("Username"));
                return login(accounts.get(f.get("Username")), "注册成功");
            case "reset_passwd_verification":
            case "unbind_verification":
                if (account == null) return fail("账号不存在");
                if (account.get("phone").isEmpty()) return fail("该账号未绑定手机");
                return sendCode(f.get("Username"));
            case "reset_passwd":
                if (account == null) return fail("账号不存在");
                if (!useCode(f.get("Username"), f.get("Verification"))) return fail("验证码错误");
                account.put("password", f.get("New_passwd"));
                return login(account, "密码重置成功");
            case "modify_passwd":
                account = byUid(f.get("Uid"));
                if (account == null) return fail("账号不存在");
                if (!account.get("password").equals(f.get("Old_passwd"))) return fail("旧密码错误");
                account.put("password", f.get("New_passwd"));
                account.put("token", "");
                return ok("密码修改成功", user(account));
            case "unbind_phone":
                if (account == null) return fail("账号不存在");
                if (!useCode(f.get("Username"), f.get("Verification"))) return fail("验证码错误");
                account.put("phone", "");
                return ok("解绑成功", null);
            case "bind_verification":
                return sendCode(f.get("Phone"));
            case "bind_phone":
                if (account == null) return fail("账号不存在");
                if (!useCode(f.get("Phone"), f.get("Verification"))) return fail("验证码错误");
                account.put("phone", f.get("Phone"));
                return ok("绑定成功", null);
            case "payment_method": {
                JSONObject data = new JSONObject();
                data.put("alipay", alipay);
                data.put("wxh5pay", wxh5pay);
                data.put("tenpay", tenpay);
                return ok("成功", data);
            }
            case "alipay_sdk_order": {
                String orderId = newOrder(f, f.get("Alipay_total_amount"));
                JSONObject data = new JSONObject();
                data.put("order_id", orderId);
                data.put("order_info", "out_trade_no=" + orderId + "&subject=" + f.get("Alipay_subject")
                        + "&total_amount=" + f.get("Alipay_total_amount"));
                return ok("下单成功", data);
            }
            case "wechat_sdk_order": {
                String orderId = newOrder(f, f.get("total_fee"));
                String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                JSONObject data = new JSONObject();
                data.put("order_id", orderId);
                data.put("mweb_url", base + "xmsdk_pay/mweb?order_id=" + orderId);
                data.put("Referer", base);
                return ok("下单成功", data);
            }
            case "query_wechatH5_result": {
                Map<String, String> order = orders.get(f.get("orderID"));
                if (order == null) return fail("订单不存在");
                JSONObject data = new JSONObject();
                data.put("status", order.get("status"));
                return ok("查询成功", data);
            }
            case "submit_order_status":
                if (!orders.containsKey(f.get("orderID"))) return fail("订单不存在");
                reported.put(f.get("orderID"), f.get("status"));
                return ok("已记录", null);
            case "check_cdkey": {
                Float value = cards.get(f.get("CDKEY"));
                if (value == null) return fail("卡密无效");
                if (value != Float.parseFloat(f.get("price"))) return fail("卡密面额与订单金额不符");
                cards.remove(f.get("CDKEY"));
                JSONObject data = new JSONObject();
                data.put("price", value);
                return ok("充值成功", data);
            }
            default:
                return fail("未知接口：" + endpoint);
        }
    }

    private Map<String, String> byUid(String uid) {
        for (Map<String, String> account : accounts.values()) {
            if (account.get("uid").equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private JSONObject login(Map<String, String> account, String msg) {
        account.put("token", Long.toHexString(random.nextLong()));
        return ok(msg, user(account));
    }

    private static JSONObject user(Map<String, String> account) {
        JSONObject data = new JSONObject();
        data.put("uid", account.get("uid"));
        data.put("token", account.get("token"));
        data.put("phone", account.get("phone"));
        data.put("username", account.get("username"));
        return data;
    }

    private JSONObject sendCode(String target) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(target, code);
        System.out.println("[SdkServer] verification code for " + target + ": " + code);
        return ok("验证码已发送", null);
    }

    private boolean useCode(String target, String code) {
        if (code == null || !code.equals(codes.get(target))) {
            return false;
        }
        codes.remove(target);
        return true;
    }

    private String newOrder(Map<String, String> form, String amount) {
        String orderId = "XM" + System.currentTimeMillis() + random.nextInt(1000);
        Map<String, String> order = new HashMap<>(form);
        order.put("amount", amount);
        order.put("status", "WAIT_BUYER_PAY");
        orders.put(orderId, order);
        lastOrderId = orderId;
        return orderId;
    }

    /** md5 of the other fields' values in key order, then the app key. */
    private String sign(Map<String, String> form) throws Exception {
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(form).entrySet()) {
            if (!entry.getKey().equals("Signature")) {
                values.append(entry.getValue());
            }
        }
        values.append(appKey);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(values.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject ok(String msg, JSONObject data) {
        JSONObject reply = new JSONObject();
        reply.put("code", 0);
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static JSONObject fail(String msg) {
        JSONObject reply = new JSONObject();
        reply.put("code", 1);
        reply.put("msg", msg);
        return reply;
    }

    private static Map<String, String> readForm(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, String type, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
