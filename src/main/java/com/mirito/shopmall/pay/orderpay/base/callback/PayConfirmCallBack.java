/*
 * Parses a payment-confirmation response into the class that getModleClass returns and routes the
 * result. A successful RSPayConfirm goes to the onConfirmSuccess hook, and an unsuccessful one
 * goes to onSericeErr. Any exception thrown while parsing or inside those hooks goes to
 * onSericeExp. Both error paths show a short toast on the context given to the constructor.
 */
package com.mirito.shopmall.pay.orderpay.base.callback;

import android.content.Context;

import com.vellalix.common.callback.ModelCallback;
import com.vellalix.common.rsbean.base.RSBase;
import com.google.gson.Gson;
import com.alvovo.tools.okhttp.utils.LogUtils;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.pay.orderpay.base.rsbean.RSPayConfirm;

import okhttp3.Request;

/**
 * 付款确认的回调
 */
public class PayConfirmCallBack extends ModelCallback {

    private Context context;
    private static final String TAG = "PayConfirmCallBack";

    public PayConfirmCallBack(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        LogUtils.log(TAG, "onResponse " + response);
        try {
            // The response is parsed here only to test its type, then parsed again below; if the
            // result is not an RSPayConfirm, no callback runs at all.
            if (new Gson().fromJson(response, getModleClass()) instanceof RSPayConfirm) {
                RSPayConfirm rs = (RSPayConfirm) new Gson().fromJson(response, getModleClass());
                if (rs != null) {
                    if (rs.success)
                        onConfirmSuccess(rs);
                    else {
                        // A failed confirmation is rewrapped as a failed RSBase carrying the
                        // server's message and desc, so onSericeErr can toast desc.
                        onSericeErr(new RSBase(false, rs.message, rs.desc));
                    }
                } else {
                    onSericeErr(getErrorMessage());
                }
            }

        } catch (Exception e) {
            // Covers parse failures and exceptions thrown by onConfirmSuccess or onSericeErr; the
            // exception message becomes the toast text.
            onSericeExp(e);
            e.printStackTrace();
        }
    }

    /**
     * Empty hook, reached only for a parsed RSPayConfirm whose success flag is true.
     */
    public void onConfirmSuccess(RSPayConfirm model) {

    }

    @Override
    protected Class<?> getModleClass() {
        return null;
    }

    @Override
    public void before(Request request) {

    }

    @Override
    public void after() {

    }

    @Override
    public void onSuccess(RSBase response) {

    }

    @Override
    public void onNetworknotvalide() {

    }

    @Override
    public void onSericeErr(RSBase errorMessage) {
        ToastUtils.showShort(context, errorMessage.desc);
    }

    @Override
    public void onSericeExp(Exception exception) {
        ToastUtils.showShort(context, exception.getMessage());
    }

}
