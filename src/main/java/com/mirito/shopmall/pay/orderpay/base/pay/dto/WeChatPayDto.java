/*
 * Request body that starts a WeChat payment for the listed orders, with app ID and client details.
 */
package com.mirito.shopmall.pay.orderpay.base.pay.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 微信支付请求
 */
public class WeChatPayDto implements Serializable {
    public String appId;
    public String clientDesc;
    public String clientIP;
    public String clientMac;
    public List<String> orderIds;
}
