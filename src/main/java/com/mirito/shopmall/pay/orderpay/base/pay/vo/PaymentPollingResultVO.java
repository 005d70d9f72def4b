/*
 * A payment number and its state code; in PayState, 支付成功 is 3.
 */
package com.mirito.shopmall.pay.orderpay.base.pay.vo;

import java.io.Serializable;

/**
 * 支付状态, see PayEnums.PayState
 */
public class PaymentPollingResultVO implements Serializable {
    public String paymentNo;
    public int paymentState;
}
