/*
 * Response body of the credit payment request: the payment serial number and the URL that
 * BailingPay opens once both are non-empty.
 */
package com.mirito.shopmall.pay.orderpay.bailingpay.bean;

import java.io.Serializable;

public class RSBLPay implements Serializable {
    public String paymentNo;//支付流水号
    public String targetUrl;//目标跳转地址

    @Override
    public String toString() {
        return "RSBLPay{" +
                "paymentNo='" + paymentNo + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                '}';
    }
}
