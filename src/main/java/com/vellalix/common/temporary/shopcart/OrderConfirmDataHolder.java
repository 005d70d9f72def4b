/*
 * Keeps one process-wide holder for the payment being confirmed. Callers set the payment id and
 * pay type, and isNewPay and isWXPay compare the stored type with ApiConstants.PayType codes. The
 * order results passed to saveOrderBackInfoList are kept as the holder's own copy.
 */
package com.vellalix.common.temporary.shopcart;

import com.vellalix.common.rsbean.OrderBackInfoRO;
import com.vellalix.common.tools.ApiConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory state of the payment in progress: its id, its pay type and the last order results.
 */
public class OrderConfirmDataHolder {

    /**
     * Built eagerly, so getInstance never returns null and every caller shares the same fields.
     */
    private static final OrderConfirmDataHolder INSTANCE = new OrderConfirmDataHolder();

    private String paymentId;
    private int payType;
    private List<OrderBackInfoRO> orderBackInfoList = new ArrayList<>();

    private OrderConfirmDataHolder() {
    }

    public static OrderConfirmDataHolder getInstance() {
        return INSTANCE;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * The stored payment is a quick-pay (快钱) payment.
     */
    public boolean isNewPay() {
        return payType == ApiConstants.PayType.快钱支付.type;
    }

    public boolean isWXPay() {
        return payType == ApiConstants.PayType.微信支付.type;
    }

    public void saveOrderBackInfoList(List<OrderBackInfoRO> list) {
        // Copying keeps later changes to the caller's list from reaching the holder, and null is
        // stored as an empty list, so the field is never null.
        orderBackInfoList = list == null ? new ArrayList<OrderBackInfoRO>() : new ArrayList<>(list);
    }
}
