/*
 * Sends only successful starts onward: a failed reply or one without data produces no router
 * result from this class.
 */
package com.mirito.shopmall.pay.orderpay.base.pay;

import android.content.Context;

import com.zenderix.router.RouterCallback;
import com.vellalix.common.callback.ModelCallBackTest;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.person.activity.request.RQDataBase;
import com.alvovo.tools.utils.GsonTools;
import com.mirito.shopmall.pay.orderpay.base.pay.dto.LianLianPayDTO;
import com.mirito.shopmall.pay.orderpay.base.pay.rs.RSStartPaymentResultVO;

/**
 * Starts a LianLian payment. It posts LianLianPayDTO to 连连支付 and parses the reply as
 * RSStartPaymentResultVO; a started payment goes back through the router callback.
 */
public class LianLianPayNew implements IYJPay<LianLianPayDTO> {

    /**
     * Must be set before the reply arrives, because onSuccess calls it without a null check.
     */
    private RouterCallback<String> callback;

    public void setCallback(RouterCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void pay(LianLianPayDTO payInfo, Context context) {
        RQDataBase request = new RQDataBase(context);
        request.data = payInfo;

        ApiUtils.post(context, ApiUrls.连连支付.getUrl(context), request, new ModelCallBackTest(context, false) {
            @Override
            protected Class<?> getModleClass() {
                return RSStartPaymentResultVO.class;
            }

            @Override
            public void onSuccess(RSBase response) {
                RSStartPaymentResultVO resultVO = (RSStartPaymentResultVO) response;
                if (resultVO != null && resultVO.success && resultVO.data != null) {
                    // Result code 0, with the reply's data serialized to JSON for the router
                    // caller to act on.
                    callback.callback(new RouterCallback.Result<>(0, "", GsonTools.toJson(resultVO.data)));
                }
            }
        });
    }

}
