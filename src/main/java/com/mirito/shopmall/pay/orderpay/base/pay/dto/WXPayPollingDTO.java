/*
 * Request body for polling the state of a WeChat payment by its payNo.
 */
package com.mirito.shopmall.pay.orderpay.base.pay.dto;

import java.io.Serializable;

/**
 * 微信支付轮询请求
 */
public class WXPayPollingDTO implements Serializable {
    public String clientDesc;
    public String clientIP;
    public String clientMac;
    public String payNo;
}
