package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

import java.util.List;

/**
 * Input of a LianLian payment: the orders, the amount and the card to pay with.
 */
public class RSBalancePay extends RSBase {
    public List<String> payOrderIds;
    public double payAmount;
    public String bankCardId;
}
