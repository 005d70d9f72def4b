/*
 * Server answer to a WeChat payment poll; data holds only the numeric pay state.
 */
package com.mirito.shopmall.pay.orderpay.base.pay.rs;

import com.vellalix.common.rsbean.base.RSBase;
import com.mirito.shopmall.pay.orderpay.base.pay.vo.WXPaymentPollingResultVO;

/**
 * 微信支付轮询结果
 */
public class WXRSPaymentPollingResultVO extends RSBase {
    public WXPaymentPollingResultVO data;
}
