/*
 * Pays an order from the account balance. It posts AccountPayDTO to 余额支付 and turns the reply into
 * a JSON PayResultBean for the router callback, plus calls to the password listener. A server
 * message "400001" is treated as a wrong password: only onPasswordWrong fires and no router result
 * is sent, so the flow stays open for another attempt. setPaymentCallback and
 * setOnPassWordErrorListener must be called before the reply arrives, because the handlers read
 * those fields at that point.
 */
package com.mirito.shopmall.pay.orderpay.base.pay;

import android.content.Context;

import com.zenderix.router.RouterCallback;
import com.vellalix.common.callback.ModelCallBackTest;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.pay.PayResultBean;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.person.activity.request.RQDataBase;
import com.alvovo.tools.utils.GsonTools;
import com.mirito.shopmall.pay.orderpay.base.pay.dto.AccountPayDTO;
import com.mirito.shopmall.pay.orderpay.base.pay.rs.RSAccountPaymentResultVO;

public class BalancePay implements IYJPay<AccountPayDTO> {

    /**
     * Read when the reply arrives, not when pay is called. It is echoed in every PayResult sent to
     * the router.
     */
    private String paymentId;

    private RouterCallback<String> callback;

    private OnPassWordErrorListener passwordErrorListener;

    @Override
    public void pay(AccountPayDTO payInfo, Context context) {
        RQDataBase request = new RQDataBase(context);
        request.data = payInfo;
        ApiUtils.post(context, ApiUrls.余额支付.getUrl(context), request, new ModelCallBackTest(context, false) {
            @Override
            protected Class<?> getModleClass() {
                return RSAccountPaymentResultVO.class;
            }

            @Override
            public void onSuccess(RSBase response) {
                RSAccountPaymentResultVO resultVO = (RSAccountPaymentResultVO) response;
                // The payment counts as successful only when the success flag is set, data is
                // present, and paymentState equals 支付成功. Any other reply takes the failure branch.
                if (resultVO != null && resultVO.success && resultVO.data != null
                        && resultVO.data.paymentState == ApiConstants.OrderPaymentState.支付成功.state) {

                    if (callback != null) {
                        // Success is result code 0 with PayResultBean(0, 0) carrying the pay type
                        // and paymentId.
                        callback.callback(new RouterCallback.Result(0, "",
                                GsonTools.toJson(new PayResultBean(0, 0,
                                        new PayResultBean.PayResult(ApiConstants.PayType.余额支付.type, paymentId)))));
                    }
                    if (passwordErrorListener != null) {
                        passwordErrorListener.onPaySuccess();
                    }
                } else {
                    String desc = "支付失败";
                    if (resultVO == null) {
                        desc = "支付失败";
                    } else if (resultVO.desc != null && !resultVO.desc.isEmpty()) {
                        desc = resultVO.desc;
                        // The "400001" check runs only when desc is non-empty. With an empty desc,
                        // the same message falls through to a normal failure.
                        if ("400001".equals(response.message)) {
                            if (passwordErrorListener != null) {
                                passwordErrorListener.onPasswordWrong();
                            }
                            return;
                        }
                    }
                    // On this path the listener is told before the router. In onSericeErr the
                    // order is reversed.
                    if (passwordErrorListener != null) {
                        passwordErrorListener.onPayFailed();
                    }
                    if (callback != null) {
                        callback.callback(new RouterCallback.Result(1, "",
                                GsonTools.toJson(new PayResultBean(0, 1,
                                        new PayResultBean.PayResult(ApiConstants.PayType.余额支付.type, desc, paymentId)))));
                    }
                }
            }

            @Override
            public void onSericeErr(RSBase response) {
                if (response != null && response.message != null && response.message.equals("400001")) {
                    if (passwordErrorListener != null) {
                        passwordErrorListener.onPasswordWrong();
                    }
                } else {
                    // The base handling runs only for errors other than "400001". A wrong password
                    // skips it and sends no router result.
                    super.onSericeErr(response);
                    String desc = "支付失败";
                    if (response == null) {
                        desc = "支付失败";
                    } else if (response.desc != null && !response.desc.isEmpty()) {
                        desc = response.desc;
                    }
                    if (callback != null) {
                        callback.callback(new RouterCallback.Result(1, "",
                                GsonTools.toJson(new PayResultBean(0, 1,
                                        new PayResultBean.PayResult(ApiConstants.PayType.余额支付.type, desc, paymentId)))));
                    }
                    if (passwordErrorListener != null) {
                        passwordErrorListener.onPayFailed();
                    }
                }
            }
        });
    }

    /**
     * Must be called before pay's reply arrives. Without it, no router result is delivered, and
     * paymentId is null in any result that is sent.
     */
    public void setPaymentCallback(String paymentId, RouterCallback<String> callback) {
        this.callback = callback;
        this.paymentId = paymentId;
    }


    public void setOnPassWordErrorListener(OnPassWordErrorListener listener) {
        this.passwordErrorListener = listener;
    }

    /**
     * For each reply that reaches onSuccess or onSericeErr, exactly one of these three methods is
     * called, provided a listener is set.
     */
    public interface OnPassWordErrorListener {
        // 密码错误
        void onPasswordWrong();

        // 支付失败
        void onPayFailed();

        // 支付成功
        void onPaySuccess();
    }
}
