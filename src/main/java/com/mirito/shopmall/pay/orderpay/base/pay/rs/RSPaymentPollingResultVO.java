/*
 * Server answer to a payment poll; data holds the payment number and current state.
 */
package com.mirito.shopmall.pay.orderpay.base.pay.rs;

import com.vellalix.common.rsbean.base.RSBase;
import com.mirito.shopmall.pay.orderpay.base.pay.vo.PaymentPollingResultVO;

/**
 * 支付轮询结果
 */
public class RSPaymentPollingResultVO extends RSBase {
    public PaymentPollingResultVO data;
}
