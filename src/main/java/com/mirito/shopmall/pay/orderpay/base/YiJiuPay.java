/*
 * Common entry point for payment methods: each implementation starts a payment from a payment-info
 * object and its payload.
 */
package com.mirito.shopmall.pay.orderpay.base;

public interface YiJiuPay<T, K> {
    void pay(T payInfo, K payData);
}
