/*
 * Issues payment requests as form POSTs through the inherited post: payment channel lookup, Alipay
 * and game order creation, order status query and report, and card-key payment. It follows the
 * AccountApi pattern: a lazily built singleton over the inherited shared httpClient and an
 * addExtraParams hook for common fields. Its parseResponse keeps data as a raw string for callers
 * to interpret. The order methods read the user from UserSession and the channel id from XMSDKData
 * at call time.
 */
package com.xm.net;

import com.alibaba.fastjson.JSONObject;
import com.xm.bean.HttpResult;
import com.xm.bean.UserSession;
import com.xm.bean.XMPayParam;
import com.xm.bean.XMRoleInfo;
import com.xm.config.ApiUrls;
import com.xm.sdk.XMSDKData;
import com.xm.supers.ApiRequest;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

public final class PayApi extends ApiRequest {

    private static PayApi INSTANCE = null;
    private String orderId;

    private PayApi() {
    }

    public static PayApi getInstance() {
        // Same rebuild rule as AccountApi, and the client field is shared, so the first call on
        // either class replaces the other's client.
        if (INSTANCE == null || httpClient == null) {
            INSTANCE = new PayApi();
            httpClient =
                new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .proxy(Proxy.NO_PROXY)
                    .build();
        }
        return INSTANCE;
    }

    /**
     * Unlike AccountApi, no user is extracted, and data stays an unparsed string.
     */
    @Override
    public final void parseResponse(HttpResult mResult, JSONObject dataResult) {
        // 解析出code和msg
        mResult.setCode(dataResult.getIntValue("code"));
        mResult.setMsg(dataResult.getString("msg"));
        // 解析出data
        mResult.setData(dataResult.getString("data"));
    }

    @Override
    public final void addExtraParams(FormBody.Builder params) {
        // Device_id is added to every request here, whereas AccountApi adds it only in login and
        // verifyToken.
        addParam("Sdk_version", "2.4.0", params);
        addParam("Device_id", XMSDKData.deviceID, params);
        params.add("Signature", this.getSign());
        params.add("Appid", XMSDKData.appId);
    }

    /**
     * 支付获取渠道信息。
     * 
     * @return HttpResult
     */
    public final HttpResult fetchPayConfig() {
        // 封装参数
        FormBody.Builder params = new FormBody.Builder();

        return post(ApiUrls.paymentMethodUrl, params);
    }

    /**
     * @param payParam
     *            payParam 支付参数
     * @param roleInfo
     *            角色信息
     * @return 支付结果
     */
    public final HttpResult createAlipayOrder(XMPayParam payParam, XMRoleInfo roleInfo) {
        FormBody.Builder params = new FormBody.Builder();
        addParam("Username", UserSession.getInstance().getUserId(), params);
        // 支付参数
        addParam("Alipay_body", payParam.productId, params);
        addParam("Alipay_subject", payParam.productName, params);
        addParam("Alipay_total_amount", String.valueOf(payParam.price), params);
        addParam("Alipay_product_code", payParam.productId, params);

        addParam("Cp_order_id", payParam.cpOrderId, params);
        addParam("Extend_param", payParam.extInfo, params);
        addParam("Cpsid", XMSDKData.cpsId, params);

        // 角色信息
        addParam("Roleid", roleInfo.getRoleId(), params);
        addParam("Rolename", roleInfo.getRoleName(), params);
        addParam("Rolelevel", String.valueOf(roleInfo.getRoleLevel()), params);
        addParam("Serverid", roleInfo.getServerId(), params);
        addParam("Servername", roleInfo.getServerName(), params);

        // post请求
        return post(ApiUrls.alipaySdkOrderUrl, params);
    }

    /**
     * @param orderId
     *            私有化订单参数
     * @return 订单状态信息
     */
    public final HttpResult queryOrderStatus(String orderId) {
        // 封装参数
        FormBody.Builder params = new FormBody.Builder();
        // The order is keyed by the field orderID, unlike Cp_order_id used when creating orders.
        addParam("orderID", orderId, params);

        return post(ApiUrls.queryWechatH5ResultUrl, params);
    }

    /**
     * @param payParam
     *            payParam 支付参数
     * @param roleInfo
     *            角色信息
     * @return 支付结果
     */
    public final HttpResult createGameOrder(XMPayParam payParam, XMRoleInfo roleInfo) {
        FormBody.Builder params = new FormBody.Builder();
        addParam("Username", UserSession.getInstance().getUserId(), params);
        // 支付参数
        addParam("product_id", payParam.productId, params);
        addParam("body", payParam.productName, params);
        addParam("total_fee", String.valueOf(payParam.price), params);

        addParam("Cp_order_id", payParam.cpOrderId, params);
        addParam("Extend_param", payParam.extInfo, params);
        addParam("Cpsid", XMSDKData.cpsId, params);

        // 角色信息
        addParam("Roleid", roleInfo.getRoleId(), params);
        addParam("Rolename", roleInfo.getRoleName(), params);
        addParam("Rolelevel", String.valueOf(roleInfo.getRoleLevel()), params);
        addParam("Serverid", roleInfo.getServerId(), params);
        addParam("Servername", roleInfo.getServerName(), params);

        // post请求
        return post(ApiUrls.wechatSdkOrderUrl, params);
    }

    /**
     * @param status
     *            私有化状态参数值
     * @param orderId
     *            私有化ID参数值
     * @return 订单状态信息
     */
    public final HttpResult reportOrderStatus(int status, String orderId) {
        // 封装参数
        FormBody.Builder params = new FormBody.Builder();
        addParam("orderID", orderId, params);
        // status + "" yields the int's decimal text, for example 2 becomes "2".
        addParam("status", status + "", params);
        return post(ApiUrls.submitOrderStatusUrl, params);
    }

    /**
     * @param cdkey
     *            卡密
     * @param price
     *            金额
     * @return 卡密支付结果
     */
    public final HttpResult sendCdKeyPayment(String cdkey, float price) {
        // 封装参数
        FormBody.Builder params = new FormBody.Builder();
        addParam("CDKEY", cdkey, params);
        // Float-to-text conversion always includes a fraction: a price of 6 is sent as "6.0", and
        // values of 10^7 or more switch to exponent form such as "1.0E7".
        addParam("price", price + "", params);
        return post(ApiUrls.checkCdkeyUrl, params);
    }
}
