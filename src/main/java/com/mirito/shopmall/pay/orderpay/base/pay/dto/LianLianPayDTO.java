/*
 * Request body for a LianLian payment; the constructor copies the order IDs, amount and card from
 * a balance-pay answer, and the client fields stay null until set.
 */
package com.mirito.shopmall.pay.orderpay.base.pay.dto;

import com.vellalix.common.rsbean.RSBalancePay;

import java.io.Serializable;
import java.util.List;

/**
 * 连连支付请求, built from the balance-pay answer that leaves the rest to LianLian.
 */
public class LianLianPayDTO implements Serializable {
    public String clientDesc;
    public String clientIP;
    public String clientMac;
    public List<String> payOrderIds;
    public double payAmount;
    public String bankCardId;

    public LianLianPayDTO(RSBalancePay balancePay) {
        this.payOrderIds = balancePay.payOrderIds;
        this.payAmount = balancePay.payAmount;
        this.bankCardId = balancePay.bankCardId;
    }
}
