/*
 * Holds one payable unit of a batch pay request: the amount, the pay mode and the order id.
 */
package com.mirito.shopmall.pay.orderpay.base.rqbean;

import com.vellalix.common.temporary.pay.RQPayOrder;

import java.io.Serializable;

/**
 * Description 请求支付单元
 */
public class RQPayLianLian implements Serializable {
    /*
     * 当前订单要支付的金额
     */
    public double Amount;
    /*
     * 支付方式
     */
    public int PayMode;

    /*
     * 当前的订单号
     */
    public String OrderId;

    /**
     * Copies the three values from payOrder, mapping its orderNo onto OrderId. payOrder must not
     * be null.
     */
    public RQPayLianLian(RQPayOrder payOrder) {

        Amount = payOrder.Amount;
        PayMode = payOrder.PayMode;
        OrderId = payOrder.orderNo;
    }
}
