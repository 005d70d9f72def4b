/*
 * Carries the client's report of a payment's outcome, keyed by payment number, together with the
 * app's version name and a fixed API version.
 */
package com.mirito.shopmall.pay.orderpay.base.rqbean;

import android.content.Context;

import com.vellalix.common.temporary.pay.PayEnums;

import java.io.Serializable;

/**
 * Description 确认支付
 */
public class RQPayConfirm implements Serializable {
    /*
     * 支付状态
     */
    public int PaymentState;

    /*
     * 支付单号
     */
    public String PaymentNo;
    /*
     * 客户端版本号
     */
    public String ClientVersion;
    /*
     * APi版本号
     */
    public String ApiVersion;
    /*
     * 描述
     */
    public String Desc;

    /**
     * The state and desc are stored as given, and the client version is looked up from the context
     * at construction time.
     */
    public RQPayConfirm(String paymentNo, int paymentState, Context context, String desc) {
        PaymentState = paymentState;
        PaymentNo = paymentNo;
        ClientVersion = PayEnums.getVersionName(context);
        ApiVersion = "2.0";
        Desc = desc;
    }

    @Override
    public String toString() {
        return "RQPayConfirm{" + "ClientVersion='" + ClientVersion + '\'' + ", ApiVersion='" + ApiVersion + '\''
                + ", PaymentNo='" + PaymentNo + '\'' + ", PaymentState='" + PaymentState + '\'' + '}';
    }
}
