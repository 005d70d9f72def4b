/*
 * Callback contract for reporting whether a payment succeeded or failed.
 */
package com.mirito.shopmall.pay.orderpay.base.listener;

public interface OnYJPPayStatusListener {

    void onPaySuccess();

    void onPayFailed();

}
