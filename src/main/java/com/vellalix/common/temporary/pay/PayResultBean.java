/*
 * Result sent back to the caller as JSON. type picks which payload is filled, payResult for a
 * payment or orderQueryResult for an order query, and code tells success or failure. Each
 * constructor sets only its own payload and leaves the other null, so a reader checks type before
 * using either one.
 */
package com.vellalix.common.temporary.pay;

import com.vellalix.common.rsbean.OrderBackInfoRO;
import com.vellalix.common.rsbean.base.RSBase;

import java.util.List;

/**
 * Result handed back to the caller as JSON. type 0 = payment (payResult), 1 = order query
 * (orderQueryResult); code 0 = success, 1 = failure.
 */
public class PayResultBean {
    public int type;
    public int code;
    public PayResult payResult;
    public OrderQueryResult orderQueryResult;

    public PayResultBean() {
    }

    public PayResultBean(int type, int code, PayResult payResult) {
        this.type = type;
        this.code = code;
        this.payResult = payResult;
    }

    public PayResultBean(int type, int code, OrderQueryResult orderQueryResult) {
        this.type = type;
        this.code = code;
        this.orderQueryResult = orderQueryResult;
    }

    public static class PayResult {
        public int payType;
        public String msg;
        public String orderNo;

        /**
         * Gives the same result as the int-first form; only the order of the parameters differs.
         */
        public PayResult(String msg, String orderNo, int payType) {
            this.msg = msg;
            this.orderNo = orderNo;
            this.payType = payType;
        }

        /**
         * msg stays null with this form.
         */
        public PayResult(int payType, String orderNo) {
            this.payType = payType;
            this.orderNo = orderNo;
        }

        public PayResult(int payType, String msg, String orderNo) {
            this.payType = payType;
            this.msg = msg;
            this.orderNo = orderNo;
        }
    }

    public static class OrderQueryResult {
        public RSBase rsBase;
        public List<OrderBackInfoRO> successList;
        public List<OrderBackInfoRO> failList;

        /**
         * failList stays null with this form, not empty.
         */
        public OrderQueryResult(RSBase rsBase, List<OrderBackInfoRO> successList) {
            this.rsBase = rsBase;
            this.successList = successList;
        }

        public OrderQueryResult(RSBase rsBase, List<OrderBackInfoRO> successList, List<OrderBackInfoRO> failList) {
            this.rsBase = rsBase;
            this.successList = successList;
            this.failList = failList;
        }
    }
}
