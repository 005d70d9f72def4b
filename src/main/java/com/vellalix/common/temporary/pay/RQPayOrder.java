package com.vellalix.common.temporary.pay;

import com.vellalix.common.rsbean.OrderBackInfoRO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One order to pay.
 */
public class RQPayOrder implements Serializable {
    public String orderId;
    public String orderNo;
    public double Amount;
    public int PayMode;
    public String createTime;

    /**
     * One pay order per back info, carrying its order id and number; null gives an empty list.
     */
    public ArrayList<RQPayOrder> getPayOrders(List<OrderBackInfoRO> backInfoList) {
        ArrayList<RQPayOrder> payOrders = new ArrayList<>();
        if (backInfoList == null) {
            return payOrders;
        }
        for (OrderBackInfoRO backInfo : backInfoList) {
            RQPayOrder order = new RQPayOrder();
            order.orderId = backInfo.orderId;
            order.orderNo = backInfo.orderNo;
            payOrders.add(order);
        }
        return payOrders;
    }
}
