/*
 * Sends a pre-pay request for a card payment and reports the outcome through one listener call.
 * When the response carries data, it first stores the payment number and pay type in the shared
 * OrderConfirmDataHolder, so later steps can read them. Otherwise the listener gets null data plus
 * whatever response or error result arrived.
 */
package com.mirito.shopmall.pay.orderpay.kqpay;

import android.content.Context;

import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.temporary.shopcart.OrderConfirmDataHolder;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.person.activity.request.RQDataBase;

public class KQNewConfirmPresenter {

    private Context context;

    public KQNewConfirmPresenter(Context context) {
        this.context = context;
    }


    //预支付
    public void requestPrePay(RQQMPrePay rqqmPrePay, OnQMPrePayListener listener) {
        // The pre-pay data travels inside the common RQDataBase envelope built from the context.
        RQDataBase rqDataBase = new RQDataBase(context);
        rqDataBase.data = rqqmPrePay;
        ApiUtils.post(context, ApiUrls.快钱支付预支付.getUrl(context), rqDataBase, new BaseModelCallback<RSBaseData<RSQMPrePay>>() {
            @Override
            public void success(RSBase response) {
                handlePrePayData((RSBaseData<RSQMPrePay>) response);
            }

            @Override
            public void failed(int errorCode, Exception e, RSBase errorResult) {
                listener.onPrePayResult(null, errorResult);
            }

            // The payment id is saved before the listener runs, so the listener can already rely
            // on the holder. A null response or null data gives the listener a null result; the
            // second argument is the whole response either way.
            public void handlePrePayData(RSBaseData<RSQMPrePay> response) {
                if (response != null && response.data != null) {
                    OrderConfirmDataHolder.getInstance().setPaymentId(response.data.paymentNo);
                    OrderConfirmDataHolder.getInstance().setPayType(ApiConstants.PayType.快钱支付.type);
                    listener.onPrePayResult(response.data, response);
                } else {
                    listener.onPrePayResult(null, response);

                }
            }
        });
    }

    /**
     * The first argument is non-null only on success. On failure it is null and the second
     * argument carries the error result, which may itself be null.
     */
    public interface OnQMPrePayListener {
        void onPrePayResult(RSQMPrePay rsqmPrePay, RSBase errorResult);
    }
}
