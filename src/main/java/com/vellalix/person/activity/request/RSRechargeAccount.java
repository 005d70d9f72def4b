package com.vellalix.person.activity.request;

import java.io.Serializable;

/**
 * A recharge prepared by the server: the card, the fee, the amounts and the payment number.
 */
public class RSRechargeAccount implements Serializable {
    public String bankCardId;
    public double expense;
    public double orderAmount;
    public double payAmount;
    public String paymentNo;
}
