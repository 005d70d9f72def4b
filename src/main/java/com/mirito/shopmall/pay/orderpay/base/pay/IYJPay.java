/*
 * Common entry point that each payment method implements, typed by its request DTO.
 */
package com.mirito.shopmall.pay.orderpay.base.pay;

import android.content.Context;

public interface IYJPay<T> {

    void pay(T payInfo, Context context);

}
