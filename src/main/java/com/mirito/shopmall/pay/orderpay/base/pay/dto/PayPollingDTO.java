package com.mirito.shopmall.pay.orderpay.base.pay.dto;

import java.io.Serializable;

/**
 * 支付轮询请求: the old endpoint reads paymentId, the new one paymentNo.
 */
public class PayPollingDTO implements Serializable {
    public String clientDesc;
    public String clientIP;
    public String clientMac;
    public String paymentId;
    public String paymentNo;
}
