package com.mirito.shopmall.pay.orderpay.base.pay.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * 发起支付结果: the payment number and the signed parameters for the pay SDK.
 */
public class StartPaymentResultVO implements Serializable {
    public String paymentNo;
    public Map<String, String> paramPack;
}
