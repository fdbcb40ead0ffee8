/*
 * Checks that ApiRequest.post turns failures into result codes instead of throwing. A read timeout
 * gives 10, a refused connection gives 11, and a reply that is not JSON gives 12. Probe adds no
 * parameters and only copies the reply's code field. The shared static httpClient is replaced
 * inside the test and cleared after it.
 */
package com.xm.supers;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.xm.SdkTestBase;
import com.xm.bean.HttpResult;

import org.junit.After;
import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

public class ApiRequestTest extends SdkTestBase {

    private static final class Probe extends ApiRequest {
        @Override
        public void addExtraParams(FormBody.Builder builder) {
        }

        @Override
        public void parseResponse(HttpResult result, JSONObject jsonObject) {
            result.setCode(jsonObject.getIntValue("code"));
        }

        HttpResult post(String url) {
            return post(url, new FormBody.Builder());
        }
    }

    @After
    public void dropClient() {
        // Clearing the static client keeps the 300 ms timeout from reaching other tests.
        ApiRequest.httpClient = null;
    }

    @Test
    public void failuresBecomeErrorCodes() throws Exception {
        ApiRequest.httpClient = new OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build();
        // The socket listens but never accepts or answers, so the connection opens and the read
        // timeout fires.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            assertEquals(10, new Probe().post("http://127.0.0.1:" + silent.getLocalPort() + "/").getCode());
        }
        // Binding and then closing a port yields one on loopback that refuses connections.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        assertEquals(11, new Probe().post("http://127.0.0.1:" + closed.getLocalPort() + "/").getCode());
        String notJson = System.getProperty("xmsdk.base_url") + "xmsdk_pay/mweb";
        assertEquals(12, new Probe().post(notJson).getCode());
    }
}
