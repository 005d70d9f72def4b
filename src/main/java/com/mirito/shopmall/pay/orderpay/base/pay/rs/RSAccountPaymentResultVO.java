/*
 * Server answer to a balance payment; data holds the payment number and its state.
 */
package com.mirito.shopmall.pay.orderpay.base.pay.rs;

import com.vellalix.common.rsbean.base.RSBase;
import com.mirito.shopmall.pay.orderpay.base.pay.vo.PaymentPollingResultVO;

/**
 * 余额支付结果
 */
public class RSAccountPaymentResultVO extends RSBase {
    public PaymentPollingResultVO data;
}
