/*
 * Sends account requests (login, token check, registration, verification codes, password reset and
 * change, phone binding) as form POSTs and turns each JSON reply into an HttpResult. Each public
 * method fills a new FormBody.Builder through the inherited addParam and hands it, with an ApiUrls
 * endpoint, to the inherited post. The overrides supply the SDK version, signature and app id, and
 * map the reply's code, msg, data and, when present, user fields. Device, channel and session
 * values are read from XMSDKData and UserSession at call time.
 */
package com.xm.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xm.bean.HttpResult;
import com.xm.bean.UserInfo;
import com.xm.bean.UserSession;
import com.xm.config.ApiUrls;
import com.xm.sdk.XMSDKData;
import com.xm.supers.ApiRequest;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public final class AccountApi extends ApiRequest {

    /**
     * Created lazily by getInstance and replaced whenever the shared client is missing.
     */
    private static AccountApi INSTANCE = null;
    private String deviceId;
    private String verification;
    private String userName;
    private String newPassword;
    private String osVersion;
    private String phone;
    private String password;
    private String uid;
    private String phoneModel;
    private String cpsId;
    private String token;
    private String sdkVersion;

    static {
        MediaType.parse("application/json; charset=utf-8");
    }

    private AccountApi() {
    }

    public static AccountApi getInstance() {
        // Rebuilds both the instance and the client when either is null. httpClient is inherited
        // rather than declared here, so PayApi.getInstance writes the same field, and its first
        // call replaces the client built here.
        if (INSTANCE == null || httpClient == null) {
            INSTANCE = new AccountApi();
            // Ten-second connect, read and write timeouts. Proxy.NO_PROXY sends requests directly,
            // ignoring any system proxy setting.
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
     * Copies code, msg and data from the reply. data is kept as its raw string and, when
     * non-empty, is also parsed as a JSON object whose uid, token, phone and username fill a new
     * UserInfo on the result.
     */
    @Override
    public final void parseResponse(HttpResult mResult, JSONObject dataResult) {
        // 解析出code和msg
        mResult.setCode(dataResult.getIntValue("code"));
        mResult.setMsg(dataResult.getString("msg"));
        // 解析出data
        mResult.setData(dataResult.getString("data"));
        // TextUtils.isEmpty treats null and "" alike, so a reply without data leaves the result's
        // user unset.
        if (!TextUtils.isEmpty(mResult.getData())) {
            JSONObject data = JSON.parseObject(mResult.getData());

            // 创建新的实例
            UserInfo user = new UserInfo();
            user.uid = data.getString("uid");
            user.token = data.getString("token");
            user.phone = data.getString("phone");
            user.username = data.getString("username");
            mResult.setUser(user);
        }
    }

    /**
     * Sdk_version goes through addParam like the request fields, while Signature and Appid are
     * added to the builder directly. The signature is fetched only after Sdk_version has been
     * added.
     */
    @Override
    public final void addExtraParams(FormBody.Builder params) {
        addParam("Sdk_version", "2.4.0", params);
        params.add("Signature", this.getSign());
        params.add("Appid", XMSDKData.appId);
    }

    /**
     * @param username
     *            用户名
     * @param password
     *            密码
     * @return 登录结果
     */
    public final HttpResult login(String username, String password) {
        // 封装参数
        FormBody.Builder params = new FormBody.Builder();
        // Besides the credentials, sends the device details from XMSDKData; verifyToken sends the
        // same four device fields.
        addParam("Password", password, params);
        addParam("Username", username, params);
        addParam("Device_id", XMSDKData.deviceID, params);
        addParam("Os_version", XMSDKData.osVerson, params);
        addParam("Android_sdk_version", XMSDKData.androidSDKVersion, params);
        addParam("Phone_model", XMSDKData.phoneModel, params);
        return post(ApiUrls.loginNormalUrl, params);
    }

    /**
     * @param uid
     *            唯一标识
     * @param token
     *            登录令牌
     * @return 登录结果
     */
    public final HttpResult verifyToken(String uid, String token) {
        // Checks a stored uid and token against loginTokenUrl, with no password involved.
        FormBody.Builder params = new FormBody.Builder();
        addParam("Token", token, params);
        addParam("Uid", uid, params);
        addParam("Device_id", XMSDKData.deviceID, params);
        addParam("Os_version", XMSDKData.osVerson, params);
        addParam("Android_sdk_version", XMSDKData.androidSDKVersion, params);
        addParam("Phone_model", XMSDKData.phoneModel, params);
        return post(ApiUrls.loginTokenUrl, params);
    }

    /**
     * @param username
     *            用户名
     * @param password
     *            密码
     * @return 注册结果
     */
    public final HttpResult register(String username, String password) {
        // 封装参数
        FormBody.Builder params = new FormBody.Builder();
        // Quick registration sends no verification code, only the credentials and the Cpsid
        // channel id. registerWithCode adds Verification and posts to normalRegisterUrl instead.
        addParam("Username", username, params);
        addParam("Password", password, params);
        addParam("Cpsid", XMSDKData.cpsId, params);

        return post(ApiUrls.quickRegisterUrl, params);
    }

    /**
     * @param phone
     *            电话号码
     * @return 发送注册验证码结果
     */
    public final HttpResult sendVerificationCode(String phone) {
        // 封装参数
        FormBody.Builder params = new FormBody.Builder();
        addParam("Phone", phone, params);
        return post(ApiUrls.registerVerificationUrl, params);
    }

    /**
     * @param userName
     *            用户名
     * @param verification
     *            验证码
     * @param password
     *            密码
     */
    public final HttpResult registerWithCode(String userName, String verification, String password) {
        // 封装参数
        FormBody.Builder params = new FormBody.Builder();
        addParam("Username", userName, params);
        addParam("Password", password, params);
        addParam("Verification", verification, params);
        addParam("Cpsid", XMSDKData.cpsId, params);

        return post(ApiUrls.normalRegisterUrl, params);
    }

    /**
     * @param userName
     *            用户名
     * @param newPassword
     *            新密码
     * @param verification
     *            验证码
     * @return 重置密码结果
     */
    public final HttpResult resetPassword(String userName, String newPassword, String verification) {
        // 封装参数
        FormBody.Builder params = new FormBody.Builder();
        // Identifies the account by user name and proves ownership with the verification code.
        addParam("New_passwd", newPassword, params);
        addParam("Username", userName, params);
        addParam("Verification", verification, params);

        return post(ApiUrls.resetPasswdUrl, params);
    }

    /**
     * @return 获取SDK配置信息结果
     */
    public final HttpResult fetchConfig() {
        // 封装参数
        FormBody.Builder params = new FormBody.Builder();

        // Adds no request-specific fields.
        return post(ApiUrls.initUrl, params);
    }

    /**
     * @param userName
     *            用户名
     * @return 发送重置密码验证码结果
     */
    public final HttpResult sendResetPasswordCode(String userName) {
        // 封装参数
        FormBody.Builder params = new FormBody.Builder();
        addParam("Username", userName, params);

        return post(ApiUrls.resetPasswdVerificationUrl, params);
    }

    /**
     * @param oldPassword
     *            旧密码
     * @param newPassword
     *            新密码
     * @return 修改密码结果
     */
    public final HttpResult changePassword(String oldPassword, String newPassword) {
        // 封装参数
        FormBody.Builder params = new FormBody.Builder();

        addParam("Uid", UserSession.getInstance().getAccessToken(), params);
        addParam("Old_passwd", oldPassword, params);
        addParam("New_passwd", newPassword, params);

        return post(ApiUrls.modifyPasswdUrl, params);
    }

    /** 解除绑定发送验证码 */

    /**
     * @return 解除绑定手机验证码
     */
    public final HttpResult sendUnbindCode(String userName) {
        // 封装参数
        FormBody.Builder params = new FormBody.Builder();
        // Unlike sendBindCode, which takes a phone number, the unbind code request names the
        // account by user name.
        addParam("Username", userName, params);

        return post(ApiUrls.unbindVerificationUrl, params);
    }

    /**
     * @param userName
     *            用户名
     * @param verification
     *            验证码
     * @return 解除绑定
     */
    public final HttpResult unbindPhone(String userName, String verification) {
        // 封装参数
        FormBody.Builder params = new FormBody.Builder();

        // The caller supplies the user name here, whereas bindPhone takes it from the session.
        addParam("Username", userName, params);
        addParam("Verification", verification, params);

        return post(ApiUrls.unbindPhoneUrl, params);
    }

    /** 绑定手机 */

    /**
     * @param phone
     *            手机号
     * @return 绑定结果
     */
    public final HttpResult sendBindCode(String phone) {
        // 封装参数
        FormBody.Builder params = new FormBody.Builder();
        addParam("Phone", phone, params);

        return post(ApiUrls.bindVerificationUrl, params);
    }

    /**
     * @param phone
     *            电话号码
     * @param verification
     *            验证码
     * @return 绑定结果
     */
    public final HttpResult bindPhone(String phone, String verification) {
        // UserSession's user id is sent as Username, so only the phone and code come from the
        // caller.
        String userName = UserSession.getInstance().getUserId();
        // 封装参数
        FormBody.Builder params = new FormBody.Builder();
        addParam("Username", userName, params);
        addParam("Verification", verification, params);
        addParam("Phone", phone, params);

        return post(ApiUrls.bindPhoneUrl, params);
    }

    private static MediaType JSON_MEDIA_TYPE;

}
