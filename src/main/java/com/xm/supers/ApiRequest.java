/*
 * Sends signed, form-encoded POST requests and turns each reply into an HttpResult. A subclass
 * adds fields with addParam, which puts each pair in the form and also in the signing map. It
 * calls getSign to produce a signature and then calls post. post ends the process if the system
 * reports an HTTP proxy. Otherwise it lets the subclass append extra fields and sends the request
 * on the shared static client with caching off. The parsed JSON goes to parseResponse, and any
 * failure becomes a code and message on the result instead of an exception.
 */
package com.xm.supers;

import android.app.Activity;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xm.bean.HttpResult;
import com.xm.crypto.Md5Hasher;
import com.xm.sdk.XMSDK;
import com.xm.sdk.XMSDKData;
import com.xm.util.AppUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class ApiRequest {

    /**
     * Shared by every subclass and read directly by post; if it is null, newCall throws inside
     * post's try block and the caller gets the unknown-error result (code 10).
     */
    protected static OkHttpClient httpClient;
    private String baseUrl;
    private String extraData;
    private String timestamp;
    /**
     * Pairs given to addParam since the last signature; buildSignString adds Appid and then
     * empties this map.
     */
    private TreeMap<String,String> params = new TreeMap<String,String>();
    private String secret;
    private String userName;
    private String password;
    private String nonce;
    private String signature;
    private String version;
    private String channel;
    private String deviceId;
    private String token;
    private String packageName;
    private String imei;
    private static int connectTimeout = 10000;
    private static int readTimeout = 10000;
    private static int writeTimeout = 10000;

    public ApiRequest(){
    }

    protected static FormBody.Builder createFormBuilder(){
        return new FormBody.Builder();
    }

    /**
     * Hook called by post before the body is built, so any field it adds is sent with the request.
     */
    public abstract void addExtraParams(FormBody.Builder builder);
    /**
     * Gets a fresh HttpResult and the whole response body parsed as one JSON object, and must fill
     * the result itself; anything it throws is caught by post and mapped by handleError.
     */
    public abstract void parseResponse(HttpResult result,JSONObject jsonObject);
    /**
     * Keeps the exception on the result and maps its type to a code: timeouts give 10; unknown
     * host, refused connection and unverified SSL peer give 11; a JSON parse failure gives 12; any
     * other type gives 10 with the class name appended to the message. For example, a non-JSON
     * error page makes JSON.parseObject throw JSONException, giving code 12.
     */
    private static void handleError(HttpResult result,Exception e){
        result.setException(e);
        if (e instanceof SocketTimeoutException) {
            result.setCode(10);
            result.setMsg("连接超时");
        } else if (e instanceof UnknownHostException) {
            result.setCode(11);
            result.setMsg("网络异常");
        } else if (e instanceof ConnectException) {
            result.setCode(11);
            result.setMsg("网络异常");
        } else if (e instanceof ConnectTimeoutException) {
            result.setCode(10);
            result.setMsg("连接超时");
        } else if (e instanceof SSLPeerUnverifiedException){
            result.setCode(11);
            result.setMsg("请正确设置本机系统日期时间后重试！");
        }else if (e instanceof JSONException) {
            result.setCode(12);
            result.setMsg("服务器返回异常");
        } else {
            result.setCode(10);
            result.setMsg("未知错误\n" + e.getClass().getName());
        }
        e.printStackTrace();
    }

    protected final HttpResult post(String url, FormBody.Builder builder) {
        // The proxy check runs only when XMSDK.mActivity is set; with no activity the request goes
        // out unchecked.
        if(XMSDK.mActivity!=null){
            Activity activity = XMSDK.mActivity;
            String proxyHost;
            int proxyPort;
            // From API 14 the proxy is read from system properties, and a missing port property
            // becomes -1, the value treated below as no proxy.
            if (Build.VERSION.SDK_INT >= 14) {
                proxyHost = System.getProperty("http.proxyHost");
                String proxyPortString = System.getProperty("http.proxyPort");
                proxyPort = Integer.parseInt(proxyPortString == null ? "-1" : proxyPortString);
            } else {
                proxyHost = Proxy.getHost(activity);
                proxyPort = Proxy.getPort(activity);
            }
            // 设置了代理时结束进程
            if(!TextUtils.isEmpty(proxyHost) && proxyPort != -1){
                Log.w("XMSDK","please close proxy!");
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
        // 添加一些额外参数
        addExtraParams(builder);
        // 不使用缓存
        CacheControl cacheControl = new CacheControl.Builder().noCache().noStore().build();
        // 返回结果
        HttpResult result = new HttpResult();

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .cacheControl(cacheControl)
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                .addHeader("accept", "application/json")
                .addHeader("Accept-Encoding", "utf-8")
                .url(url)
                .post(requestBody)
                .build();
        Response response = null;
        // Network errors, a null body, unparseable JSON and exceptions from parseResponse are all
        // caught here, so post reports these through the result rather than throwing.
        try {
            response = httpClient.newCall(request).execute();
            String responseString = response.body().string();
            parseResponse(result,JSON.parseObject(responseString));
        }  catch (Exception e) {
            handleError(result,e);
        }
        return result;
    }

    /**
     * Appends XMSDKData.appKey to the concatenated values and takes the MD5; for example, sorted
     * values "7" and "x" with key K give md5("7xK"). Only values are joined, with no keys or
     * separators.
     */
    protected final String getSign(){
        return Md5Hasher.md5(buildSignString()+XMSDKData.appKey);
    }

    private String buildSignString(){
        // Appid is inserted on every call, replacing any Appid added earlier, so it always takes
        // part in the signature.
        params.put("Appid",XMSDKData.appId);
        // The values are re-sorted with AppUtils.StringKeyComparator, so the comparator, not the
        // map's natural order, fixes the concatenation order.
        TreeMap<String, String> sortMap = new TreeMap<String, String>(
                new AppUtils.StringKeyComparator());
        sortMap.putAll(params);
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : sortMap.entrySet()) {
            sb.append(entry.getValue());
        }
        // Emptying the map means a second getSign with no new addParam calls signs only Appid, so
        // each request's fields must be added before its single getSign call.
        params.clear();
        return sb.toString();
    }

    /**
     * Passing a null builder signs a value without sending it. Adding the same key twice sends
     * both form fields but signs only the last value, because the map overwrites the earlier one.
     */
    protected final void addParam(String k,String v,FormBody.Builder builder){
        params.put(k,v);
        if(builder != null){
            builder.add(k,v);
        }
    }

}
