/*
 * Submission result of one order, with its number, ID, success flag and message. orderState holds
 * an OrderState code: 0 while polling is unfinished, 1 on success, 2 on failure.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * Submission state of one order.
 */
public class OrderBackInfoRO implements Serializable {
    public String orderNo;
    public String orderId;
    public boolean hasSuccess;
    public String backMessage;
    private int orderState;

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public enum OrderState {
        轮询未完成(0), 提交成功(1), 提交失败(2);

        public final int state;

        OrderState(int state) {
            this.state = state;
        }
    }
}
