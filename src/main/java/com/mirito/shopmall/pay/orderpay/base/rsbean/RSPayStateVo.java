/*
 * Holds a payment's number and state as returned inside a confirmation reply. Its toString labels
 * it PayStateVo.
 */
package com.mirito.shopmall.pay.orderpay.base.rsbean;

import java.io.Serializable;

public class RSPayStateVo implements Serializable {
    public String PaymentNo;
    public int PaymentState;

    @Override
    public String toString() {
        return "PayStateVo{" + "PaymentNo='" + PaymentNo + '\'' + ", PaymentState=" + PaymentState + '}';
    }
}
