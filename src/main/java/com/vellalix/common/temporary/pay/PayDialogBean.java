package com.vellalix.common.temporary.pay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the caller hands to the pay-type dialog: the pay types to offer (ApiConstants.PayType
 * values), a preset card, the orders and their amount.
 */
public class PayDialogBean implements Serializable {
    public List<Integer> payTypeIndexs;
    public String bankCardId;
    public List<String> orderIdList;
    public double mOrderAmount;
    public String cardNo;
    public ArrayList<RQPayOrder> payOrderList;
    public boolean fromOrderComplete;

    public List<Integer> getPayTypeIndexs() {
        return payTypeIndexs;
    }

    public String getBankCardId() {
        return bankCardId;
    }

    public List<String> getOrderIdList() {
        return orderIdList;
    }

    public double getmOrderAmount() {
        return mOrderAmount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public ArrayList<RQPayOrder> getPayOrderList() {
        return payOrderList;
    }

    public boolean isFromOrderComplete() {
        return fromOrderComplete;
    }
}
