/*
 * Starts a WeChat payment in two steps. It posts WeChatPayDto to 微信支付, and if the reply carries a
 * paramPack, it stores the payment number and pay type in the shared OrderConfirmDataHolder. It
 * then builds a PayReq from paramPack and hands it to the WeChat SDK. The result of the payment
 * does not come back through this class.
 */
package com.mirito.shopmall.pay.orderpay.base.pay;

import android.app.Activity;
import android.content.Context;

import com.vellalix.common.callback.ModelCallBackTest;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.shopcart.OrderConfirmDataHolder;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.person.activity.request.RQDataBase;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mirito.shopmall.pay.orderpay.base.pay.dto.WeChatPayDto;
import com.mirito.shopmall.pay.orderpay.base.pay.rs.RSStartPaymentResultVO;
import com.mirito.shopmall.pay.orderpay.base.pay.vo.StartPaymentResultVO;

public class WeChatPay implements IYJPay<WeChatPayDto> {
    private IWXAPI wxApi;
    private Activity activity;

    @Override
    public void pay(WeChatPayDto payInfo, final Context context) {
        RQDataBase request = new RQDataBase(context);
        request.data = payInfo;

        ApiUtils.post(context, ApiUrls.微信支付.getUrl(context), request, new ModelCallBackTest(context, false) {
            @Override
            protected Class<?> getModleClass() {
                return RSStartPaymentResultVO.class;
            }

            @Override
            public void onSuccess(RSBase response) {
                RSStartPaymentResultVO resultVO = (RSStartPaymentResultVO) response;
                // A reply without paramPack stops the flow here: nothing is stored and WeChat is
                // not called.
                if (resultVO != null && resultVO.success && resultVO.data != null && resultVO.data.paramPack != null) {
                    // Saved in the shared OrderConfirmDataHolder singleton so that code outside
                    // this class can match the later WeChat result to this payment.
                    OrderConfirmDataHolder.getInstance().setPaymentId(resultVO.data.paymentNo);
                    OrderConfirmDataHolder.getInstance().setPayType(ApiConstants.PayType.微信支付.type);
                    sendWeChatPayRequest(context, resultVO.data);
                }
            }
        });
    }

    private void sendWeChatPayRequest(Context context, StartPaymentResultVO resultVO) {
        // The Context passed to pay must be an Activity. Any other kind fails this cast with a
        // ClassCastException.
        activity = (Activity) context;
        wxApi = WXAPIFactory.createWXAPI(activity, null);
        // The app must be registered with the same id that req.appId carries before sendReq is
        // called.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        // Each PayReq field is copied from the paramPack entry under its lowercase key, exactly as
        // the server returned it.
        req.partnerId = resultVO.paramPack.get("partnerid");
        req.prepayId = resultVO.paramPack.get("prepayid");
        req.packageValue = resultVO.paramPack.get("package");
        req.nonceStr = resultVO.paramPack.get("noncestr");
        req.timeStamp = resultVO.paramPack.get("timestamp");
        req.sign = resultVO.paramPack.get("sign");
        wxApi.sendReq(req);
    }


}
