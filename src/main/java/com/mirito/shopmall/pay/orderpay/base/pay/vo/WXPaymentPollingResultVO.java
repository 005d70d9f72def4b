/*
 * Holds one PayState code, for example 4 for 支付失败.
 */
package com.mirito.shopmall.pay.orderpay.base.pay.vo;

import java.io.Serializable;

/**
 * 微信支付状态, see PayEnums.PayState
 */
public class WXPaymentPollingResultVO implements Serializable {
    public int payState;
}
