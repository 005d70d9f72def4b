/*
 * Starts a credit-line payment for one or more orders. pay collects the order ids into a request
 * and posts it to the payment endpoint, and one shared callback checks the reply. On a usable
 * reply the payment number and pay type are stored in the order-confirm singleton, and the
 * returned target URL is opened in a web view. Any missing piece ends in a failure toast instead.
 * The bank card argument fits the shared payment interface but is not read here.
 */
package com.mirito.shopmall.pay.orderpay.bailingpay;

import android.content.Context;

import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.temporary.pay.RQPayOrder;
import com.vellalix.common.temporary.shopcart.OrderConfirmDataHolder;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.person.activity.request.RQDatasBase;
import com.quabevik.libmarsview.MarsActivity;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.pay.orderpay.bailingpay.bean.RSBLPay;
import com.mirito.shopmall.pay.orderpay.base.YiJiuPay;
import com.mirito.shopmall.pay.orderpay.kqpay.BankCardVO;

import java.util.ArrayList;
import java.util.List;

public class BailingPay implements YiJiuPay<BankCardVO, ArrayList<RQPayOrder>> {

    private Context context;

    public BailingPay(Context context) {
        this.context = context;
    }

    @Override
    public void pay(BankCardVO bankCard, ArrayList<RQPayOrder> orderList) {
        // A null or empty order list sends no request and shows no message, so the caller gets no
        // feedback in that case.
        if (orderList != null && !orderList.isEmpty()) {
            List<String> orderIdList = new ArrayList<>();
            for (RQPayOrder payOrder : orderList) {
                orderIdList.add(payOrder.orderId);
            }
            // The request carries only order id strings in datas, so two orders give a two-element
            // list, built with the context passed at construction.
            RQDatasBase<List<String>> payRq = new RQDatasBase<>(context);
            payRq.datas = orderIdList;
            postPayRequest(payRq);
        }

    }

    private void postPayRequest(RQDatasBase<List<String>> payRequest) {
        ApiUtils.post(context, ApiUrls.百凌支付地址.getUrl(context), payRequest, payCallback);
    }

    /**
     * One callback instance serves every pay call made on this object; success casts the generic
     * reply and forwards it to onData.
     */
    private YJPModelCallback<RSBaseData<RSBLPay>> payCallback = new YJPModelCallback<RSBaseData<RSBLPay>>() {

        @Override
        public void success(RSBase data) {
            onData((RSBaseData<RSBLPay>) data);
        }

        @Override
        public void onError(int code, Exception e, RSBaseData<RSBLPay> response) {
            // The server's description is shown when present; otherwise the fixed failure text is
            // used.
            if (response == null || StringUtil.isEmpty(response.desc)) {
                ToastUtils.show(context, "白条支付失败");
            } else {
                ToastUtils.show(context, response.desc);
            }
        }

        @Override
        public void onData(RSBaseData<RSBLPay> data) {
            if (data == null || !data.success || data.data == null) {
                ToastUtils.show(context, "白条支付失败");
                return;
            }
            RSBLPay blPay = data.data;
            // Both values are required: the payment number is saved and the URL is what gets
            // opened, so either one being empty aborts with the failure toast.
            if (StringUtil.isEmpty(blPay.paymentNo) || StringUtil.isEmpty(blPay.targetUrl)) {
                ToastUtils.show(context, "白条支付失败");
                return;
            }
            // The payment id and pay type are set in the holder before the page opens, so they are
            // already in place while the payment page is shown.
            OrderConfirmDataHolder.getInstance().setPaymentId(blPay.paymentNo);
            OrderConfirmDataHolder.getInstance().setPayType(ApiConstants.PayType.百凌支付.type);
            MarsActivity.openMarsView(context, blPay.targetUrl);
        }
    };
}
