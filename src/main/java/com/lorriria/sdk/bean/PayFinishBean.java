/*
 * Public-field result that ModoPayWebView.payFinish parses from the pay page's JSON.
 */
package com.lorriria.sdk.bean;

/**
 * 支付页面回传结果, orderStatus "0" 为已支付
 */
public class PayFinishBean {
    public String orderStatus;
    public String orderName;
    public String orderId;
    public String payType;
    public String orderAmount;
}
