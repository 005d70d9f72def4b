/*
 * Holds the server's reply to a payment confirmation: a success flag, a message and a description,
 * plus the payment number and state in data.
 */
package com.mirito.shopmall.pay.orderpay.base.rsbean;

import java.io.Serializable;

public class RSPayConfirm implements Serializable {
    public boolean success;
    public String message;
    public RSPayStateVo data;
    public String desc;

    @Override
    public String toString() {
        return "RSPayConfirm{" + "success=" + success + ", message='" + message + '\'' + ", data=" + data + ", desc='"
                + desc + '\'' + '}';
    }
}
