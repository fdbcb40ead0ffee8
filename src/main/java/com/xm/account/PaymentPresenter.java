/*
 * Runs the payment screen's flows on worker threads and reacts to their replies: which pay methods
 * to show, an Alipay app payment, a web (H5) payment and a prepaid-card (cdkey) payment. Each
 * request posts its success with sendMessage under a code matching a @MethodTag handler (1101
 * config, 1102 Alipay order, 1105 web order, 1106 order status, 1109 cdkey), and sends failures to
 * onResult with the same code. The Alipay path chains 1102, 1103 and 1106 through the shared
 * orderId and payResult fields, so those handlers depend on running in that order. Every
 * payCallback here is followed by finishPay, which clears the paying flag and closes the window.
 */
package com.xm.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.xm.annotation.MethodTag;
import com.xm.net.PayApi;
import com.xm.bean.HttpResult;
import com.xm.bean.PayResult;
import com.xm.bean.UserSession;
import com.xm.bean.XMPayParam;
import com.xm.bean.XMRoleInfo;
import com.xm.sdk.XMSDKData;
import com.xm.supers.BaseModel;
import com.xm.supers.BasePresenter;
import com.xm.util.AppUtils;
import com.xm.util.DialogHelper;
import com.xm.view.XMPayActivity;
import com.xm.view.XMWebActivity;

import java.util.Map;

public final class PaymentPresenter extends BasePresenter
{
    /**
     * Set by whichever order handler ran last, Alipay or web, and read by the status query and by
     * every payCallback that reports it.
     */
    private String orderId;
    /**
     * Static, so shared by all instances; init resets it before each config request.
     */
    private static boolean aliPayEnabled;
    private String sign;
    private String subject;
    private String channel;
    private String notifyUrl;
    private boolean wxH5Enabled = false;
    private boolean tenPayEnabled = false;
    /**
     * Written by the Alipay SDK thread in onOrderCreated and read by onAlipayResult after the 1103
     * message; it is the only link between the two.
     */
    private Map<String, String> payResult;
    /**
     * @param activity      Activity
     * @param model         BaseModel
     * @param userSession   UserSession
     */
    public PaymentPresenter(Activity activity, BaseModel model, UserSession userSession)
    { 
        // The base receives null as its model; the model argument is not forwarded.
        super(activity, null, userSession);
        
        
    }
    
    /**
     * 发起支付
     * @param param
     * @param roleInfo
     */
    public final void startPay(final XMPayParam param, final XMRoleInfo roleInfo)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // 显示加载等待
                DialogHelper.showLoading(getActivity(), "加载中...", false);
                
                // Asks the server for an Alipay order built from the game's pay parameters and
                // role.
                HttpResult result = PayApi.getInstance().createAlipayOrder(param,roleInfo);
                
                DialogHelper.hideLoading(getActivity());
                
                if (result.getCode() == 0)
                {
                    PaymentPresenter.this.sendMessage(result, 1102);
                }
                else
                {
                    PaymentPresenter.this.onResult(1102, result);
                }
            }
        }).start();
    }
    
    /**
    * @param obj
    */
    @MethodTag(1102)
    private void onOrderCreated(Object obj)
    {
        HttpResult result = (HttpResult)obj;
        
        // The data string is JSON carrying order_id and the order_info string passed to the SDK.
        JSONObject jsonObject = JSON.parseObject(result.getData());
        
        // 订单号
        orderId = jsonObject.getString("order_id");
        
        final String orderInfo = jsonObject.getString("order_info");
        
        // 发起支付
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // PayTask.payV2 blocks until the Alipay flow returns, so it runs on a thread of
                // its own; true lets the SDK show its loading view.
                PayTask alipay = new PayTask(getActivity());
                
                payResult = alipay.payV2(orderInfo, true);
                
                // An empty HttpResult is enough because the outcome travels in the payResult
                // field.
                PaymentPresenter.this.sendMessage(new HttpResult(), 1103);
            }
        }).start();
    }
    
    /**
     * @param obj
     */
    @MethodTag(1103)
    private void onAlipayResult(Object obj)
    {
        // Wraps the raw map stored by the SDK thread.
        PayResult payResult = new PayResult(this.payResult);
        
        String resultStatus = payResult.getResultStatus();
        
        // Only "9000" counts as completed, and even then the server is asked before success is
        // reported; any other status reports failure code 1 at once and closes the window.
        if (TextUtils.equals(resultStatus, "9000"))
        {
            // 支付完成，向服务器确认支付结果
            queryPayResult();
        }
        else
        {
            XMSDKData.Callback.payCallback(1, this.orderId);
            
            finishPay();
        }
        
    }
    
    /**
     * 发起网页支付
     * @param param
     * @param roleInfo
     */
    public final void startH5Pay(final XMPayParam param,final XMRoleInfo roleInfo)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // 显示加载等待
                DialogHelper.showLoading(getActivity(), "加载中...", false);
                
                // The web payment uses a different server order endpoint from the Alipay app path.
                HttpResult result = PayApi.getInstance().createGameOrder(param,roleInfo);
                
                DialogHelper.hideLoading(getActivity());
                
                if (result.getCode() == 0)
                {
                    PaymentPresenter.this.sendMessage(result, 1105);
                }
                else
                {
                    PaymentPresenter.this.onResult(1105, result);
                }
            }
        }).start();
    }
    
    /**
     * 获取订单并发起网页支付
     * @param msg   HttpResult
     */
    @MethodTag(1105)
    private void onMwebOrderCreated(Object msg)
    {
        HttpResult result = (HttpResult) msg;
        
        // The reply carries order_id, mweb_url and a key spelled "Referer" with a capital R, which
        // is passed on as lower-case "referer".
        JSONObject jsonObject = JSON.parseObject(result.getData());
        
        // 订单号
        orderId = jsonObject.getString("order_id");
        
        String mwebUrl = jsonObject.getString("mweb_url");
        
        String referer = jsonObject.getString("Referer");
        
        Intent intent = new Intent();
        // page_from 2 and the JSON in page_params are the extras XMWebActivity receives; request
        // code 101 identifies its reply to the pay activity.
        intent.putExtra("page_from", 2);
        
        JSONObject pageParamsJson = new JSONObject();
        pageParamsJson.put("order_id", orderId);
        pageParamsJson.put("mweb_url", mwebUrl);
        pageParamsJson.put("referer", referer);
        
        String pageParams = pageParamsJson.toJSONString();
        intent.putExtra("page_params", pageParams);
        intent.setClass(context, XMWebActivity.class);
        
        // This context must be an XMPayActivity; the cast throws otherwise.
        XMPayActivity payActivity = (XMPayActivity) context;
        payActivity.startActivityForResult(intent, 101);
        
    }
    
    /**
     * 向服务器查询支付结果
     */
    public final void queryPayResult()
    {
        // Relies on orderId having been set by an order handler; being public, it can also be run
        // outside the Alipay chain.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // 显示加载等待
                DialogHelper.showLoading(getActivity(), "正在查询支付结果...", false);
 
                // Server status lookup for the stored order.
                HttpResult result = PayApi.getInstance().queryOrderStatus(orderId);
                
                DialogHelper.hideLoading(getActivity());
                
                if (result.getCode() == 0)
                {
                    PaymentPresenter.this.sendMessage(result, 1106);
                }
                else
                {
                    PaymentPresenter.this.onResult(1106, result);
                }
            }
        }).start();
    }
    
    /**
     * 向服务器发送充值卡（cdkey）支付请求
     */
    public final void submitCdkey(final EditText payCardEt,LinearLayout payCardLayout)
    {
        String cardText = "";
        // A blank card number reveals payCardLayout and sends no request.
        if (TextUtils.isEmpty(payCardEt.getText().toString().trim()))
        {
            payCardLayout.setVisibility(View.VISIBLE);
            return;
        }
        else
        {
            cardText = payCardEt.getText().toString().trim();
        }
        
        final String cdkey = cardText;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // 显示加载等待
                DialogHelper.showLoading(getActivity(), "加载中...", false);
 
                // Sends the card with the price from the global pay parameters, the same value
                // onCdkeyResult compares against.
                HttpResult result = PayApi.getInstance().sendCdKeyPayment(cdkey, XMSDKData.payParam.price);
                
                DialogHelper.hideLoading(getActivity());
                
                if (result.getCode() == 0)
                {
                    PaymentPresenter.this.sendMessage(result, 1109);
                }
                else
                {
                    PaymentPresenter.this.onResult(1109, result);
                }
            }
        }).start();
    }
    
    @MethodTag(1109)
    private void onCdkeyResult(Object msg)
    {
        HttpResult result = (HttpResult) msg;
        
        // getFloatValue gives 0 when price is missing, which fails the comparison below unless the
        // requested price is also 0.
        float price = JSON.parseObject(result.getData()).getFloatValue("price");
        
        // Exact float comparison: only a server price equal to the requested one, such as 6.0
        // against 6.0, counts as success; on any difference nothing is reported and the window
        // stays open.
        if (XMSDKData.payParam.price == price)
        {
            // 成功
            XMSDKData.Callback.payCallback(0, "CDKEY");
            
            finishPay();
        }
    }
    
    @MethodTag(1106)
    private void onQueryResult(Object msg)
    {
        HttpResult result = (HttpResult) msg;
        
        JSONObject jsonObject = JSON.parseObject(result.getData());
        String status = jsonObject.getString("status");
        
        // Compared ignoring case, so "trade_success" also counts; any other status reports failure
        // code 1.
        if (status.equalsIgnoreCase("TRADE_SUCCESS"))
        {
            // 支付成功
            XMSDKData.Callback.payCallback(0, this.orderId);
        }
        else
        {
            XMSDKData.Callback.payCallback(1, this.orderId);
        }
        
        finishPay();
    }   
    
    /**
     * 获取可用支付方式
     */
    @Override
    protected final void init()
    {
        // The flags are reset before the request so only the new config can turn a method on.
        aliPayEnabled = false;
        wxH5Enabled = false;
        tenPayEnabled = false;
        
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // 显示加载等待
                DialogHelper.showLoading(getActivity(), "加载中...", false);
 
                HttpResult result = PayApi.getInstance().fetchPayConfig();
                
                DialogHelper.hideLoading(getActivity());
                
                if (result.getCode() == 0)
                {
                    PaymentPresenter.this.sendMessage(result, 1101);
                }
                else
                {
                    PaymentPresenter.this.onResult(1101, result);
                }
            }
        }).start();
    }
    
    /**
     * 获取可用支付方式
     * @param obj
     */
    @MethodTag(1101)
    private void onPayMethodsLoaded(Object obj)
    {
        HttpResult result = (HttpResult)obj;
        
        // Empty data hides nothing, so every option stays visible; a failed request instead hides
        // all three in onResult.
        if (!TextUtils.isEmpty(result.getData()))
        {
            JSONObject jsonObject = JSON.parseObject(result.getData());
            
            /* 值为"1"表示可用 */
            // 支持支付宝
            String alipay = jsonObject.getString("alipay");
            // Only the exact string "1" enables a method; "0", any other value or a missing key
            // leaves it off, so {"alipay":"1","wxh5pay":"0"} shows Alipay and hides both WeChat
            // options.
            if (alipay != null && "1".equals(alipay))
            {
                aliPayEnabled = true;
            }
            
            // 支持微信H5支付
            String wxh5pay = jsonObject.getString("wxh5pay");
            if (wxh5pay != null && "1".equals(wxh5pay))
            {
                wxH5Enabled = true;
            }
            
            // 支持腾讯财付通微信app支付
            String tenpay = jsonObject.getString("tenpay");
            if (tenpay != null && "1".equals(tenpay))
            {
                tenPayEnabled = true;
            }
            
            // Each disabled method hides its include block, looked up by view name on the pay
            // activity.
            if (!aliPayEnabled)
            {
                ((XMPayActivity) context).setViewVisibility("xm_include_ali_pay",View.GONE);
            }
            
            if (!wxH5Enabled)
            {
                ((XMPayActivity) context).setViewVisibility("xm_include_wx_h5",View.GONE);
            }
            
            if (!tenPayEnabled)
            {
                ((XMPayActivity) context).setViewVisibility("xm_include_wechat_app",View.GONE);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.xm.supers.BasePresenter#validate()
     */
    @Override
    protected final boolean validate()
    {
        
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.xm.supers.BasePresenter#onResult(int, com.xm.bean.HttpResult)
     */
    @Override
    protected final void onResult(final int what, final HttpResult result)
    {
        // Called from worker threads, so view changes go to the UI thread.
        switch (what)
        {
            case 1101:
                
                // The toast comes first, then all three options are hidden, so with no config no
                // payment method is offered.
                AppUtils.showToast(getActivity(), "获取可用支付方式失败");
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((XMPayActivity) context).setViewVisibility("xm_include_ali_pay",View.GONE);
                        ((XMPayActivity) context).setViewVisibility("xm_include_wx_h5",View.GONE);
                        ((XMPayActivity) context).setViewVisibility("xm_include_wechat_app",View.GONE);
                    }
                });
                
                break;
                
            case 1102:
                
                // Order failures only show a toast; no callback is made and the window stays open.
                AppUtils.showToast(getActivity(), "获取订单号失败");
                break;
                
            // The server could not be asked, so the payment counts as failed and the window closes.
            case 1106:
                
                XMSDKData.Callback.payCallback(1, this.orderId);
                
                finishPay();
                break;
                
            case 1105:
                AppUtils.showToast(getActivity(), "获取订单号失败");
                break;

            // The card was refused: the server's message says why.
            case 1109:
                AppUtils.showToast(getActivity(), result.getMsg());
                break;
 
            default:
                break;
        }
        
    }
    
    /**
     * 结束支付状态并关闭支付窗口
     */
    private void finishPay()
    {
        // Clears the global paying flag before closing the activity.
        XMSDKData.mPaying = false;

        getActivity().finish();
    }  
}
