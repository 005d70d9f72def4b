/*
 * Registers this bundle with the router base class under the given name and reports
 * OrderPayService as the service class it provides.
 */
package com.mirito.shopmall.pay.orderpay.bundle;

import android.util.Log;

import com.zenderix.router.CmptRegisterBase;
import com.mirito.shopmall.pay.orderpay.OrderPayService;

public class Register extends CmptRegisterBase {

    public Register(String bundleName) {
        super(bundleName);
        Log.e("atlas", "Register bundleName : " + bundleName);
    }

    @Override
    public Class initService() {
        return OrderPayService.class;
    }
}
