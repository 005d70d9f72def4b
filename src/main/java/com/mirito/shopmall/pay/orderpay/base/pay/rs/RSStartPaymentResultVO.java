/*
 * Server answer to starting a payment; data holds the payment number and pay SDK parameters.
 */
package com.mirito.shopmall.pay.orderpay.base.pay.rs;

import com.vellalix.common.rsbean.base.RSBase;
import com.mirito.shopmall.pay.orderpay.base.pay.vo.StartPaymentResultVO;

/**
 * 发起支付结果
 */
public class RSStartPaymentResultVO extends RSBase {
    public StartPaymentResultVO data;
}
