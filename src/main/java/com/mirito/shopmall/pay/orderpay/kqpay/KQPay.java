/*
 * Runs card payment for orders and recharges. For orders, it builds a pre-pay request, asks the
 * server through KQNewConfirmPresenter, then opens a card payment page or reports failure. Credit
 * cards go to the CI_START_KQ_DEBIT_CARD_PAY_ACTIVITY page and other cards to the bind-and-pay
 * page. Failures become JSON of a PayResultBean sent through the router callback, which must be
 * set with setCallback beforehand or failures are not reported. Recharges skip the pre-pay call
 * and route directly.
 */
package com.mirito.shopmall.pay.orderpay.kqpay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.pay.PayResultBean;
import com.vellalix.common.temporary.pay.RQPayOrder;
import com.vellalix.common.temporary.shopcart.OrderConfirmDataHolder;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.person.activity.request.RSRechargeAccount;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.pay.orderpay.base.YiJiuPay;

import java.util.ArrayList;
import java.util.List;

public class KQPay implements YiJiuPay<BankCardVO, ArrayList<RQPayOrder>> {
    /**
     * Request codes given to the routed pages: REQUEST_CODE_PAY for order payment,
     * REQUEST_CODE_CONFIRM for recharge.
     */
    public static final int REQUEST_CODE_PAY = 0x112;
    public static final int REQUEST_CODE_CONFIRM = 0x01;
    /**
     * This value is compared with the message field of an error result, not its desc, to detect a
     * reserved phone mismatch.
     */
    public static final String PHONE_ERROR_CODE = "1001";

    private Context context;
    private KQNewConfirmPresenter prePayPresenter;
    private RouterCallback<String> callback;
    /**
     * Order number of the first order in the latest payByCard call; failure results report it.
     */
    private String orderNo;

    public KQPay(Context context) {
        this.context = context;
    }

    public void payByCard(final BankCardDTO bankCard, ArrayList<RQPayOrder> payOrders) {
        // Missing or empty orders, or a missing card, end the flow with a toast and no callback.
        if (payOrders == null || payOrders.isEmpty() || bankCard == null || payOrders.size() <= 0) {
            ToastUtils.show(context, "支付失败");
            return;
        }
        final List<String> payOrderIds = new ArrayList<>();
        for (RQPayOrder payOrder : payOrders) {
            payOrderIds.add(payOrder.orderId);
        }
        // Only the first order's number is kept. When several orders are paid together, a failure
        // result carries that one number.
        orderNo = payOrders.get(0).orderNo;
        final RQQMPrePay rqqmPrePay = new RQQMPrePay(bankCard, payOrderIds);
        prePayPresenter = new KQNewConfirmPresenter(context);
        prePayPresenter.requestPrePay(rqqmPrePay, new KQNewConfirmPresenter.OnQMPrePayListener() {
            @Override
            public void onPrePayResult(RSQMPrePay prePayResult, RSBase errorResult) {
                // Credit cards only need a non-null pre-pay result to proceed. Other cards also
                // need the error result to be null or marked success.
                if (bankCard.cardType == ApiConstants.BankCardType.信用卡.type) {
                    // handlePrePayError returns true whenever the pre-pay result is null. If the
                    // message equals PHONE_ERROR_CODE, it first shows the phone mismatch dialog.
                    if (handlePrePayError(prePayResult, errorResult)){
                        if (callback != null) {
                            String msg;
                            if (errorResult != null && !StringUtil.isNullOrEmpty(errorResult.desc)) {
                                msg = errorResult.desc;
                            } else {
                                msg = "支付失败";
                            }
                            // The failure message is the server's desc when present, otherwise the
                            // default text. It is sent as result code 1 with a PayResultBean
                            // holding the message, orderNo and the 快钱支付 pay type.
                            callback.callback(new RouterCallback.Result(1, "",
                                    GsonTools.toJson(new PayResultBean(
                                            0,
                                            1,
                                            new PayResultBean.PayResult(msg, orderNo, ApiConstants.PayType.快钱支付.type)
                                    ))));
                        }
                    } else {
                        // The request and the pre-pay result are formatted into the route as UTF-8
                        // JSON, followed by the requestCode key and REQUEST_CODE_PAY.
                        ZenderixRouter.getClient(context)
                                .build(String.format(RouterRules.CI_START_KQ_DEBIT_CARD_PAY_ACTIVITY,
                                        ShopCartStringUtil.getUTF8Json(rqqmPrePay),
                                        ShopCartStringUtil.getUTF8Json(prePayResult),
                                        "requestCode", REQUEST_CODE_PAY)).navigate();
                    }
                } else {
                    if (prePayResult != null && (errorResult == null || errorResult.success)) {
                        // True only when the server returned both a card id and a payment number.
                        // For example, a result with paymentNo set but bankCardId empty gives
                        // false.
                        boolean isAfterPay = prePayResult != null && !StringUtil.isNullOrEmpty(prePayResult.bankCardId) && !StringUtil.isNullOrEmpty(prePayResult.paymentNo);
                        // The two arguments after isAfterPay are true and an empty string;
                        // payRecharge passes its recharge rule id in that last place.
                        ZenderixRouter.getClient(context)
                                .build(String.format(RouterRules.CI_START_KQ_BANK_CARD_BIND_AND_PAY_ACTIVITY,
                                        ShopCartStringUtil.getUTF8Json(rqqmPrePay), ShopCartStringUtil.getUTF8Json(prePayResult), isAfterPay, true, "",
                                        "requestCode", REQUEST_CODE_PAY)).navigate();
                    } else {
                        // Reached when the result is null or the error result reports failure.
                        // Unlike the credit card branch, no phone mismatch dialog is shown here.
                        String msg = "支付失败";
                        if (errorResult != null && !StringUtil.isNullOrEmpty(errorResult.desc)) {
                            msg = errorResult.desc;
                        }
                        if (callback != null) {
                            callback.callback(new RouterCallback.Result(1, "",
                                    GsonTools.toJson(new PayResultBean(
                                            0,
                                            1,
                                            new PayResultBean.PayResult(msg, orderNo, ApiConstants.PayType.快钱支付.type)
                                    ))));
                        }
                    }
                }
            }
        });
    }

    /**
     * 预支付结果为空时返回true，错误码为手机号不符时弹出提示
     */
    private boolean handlePrePayError(RSQMPrePay prePayResult, RSBase errorResult) {
        // A non-null result counts as no error even when errorResult is also set.
        if (prePayResult != null) {
            return false;
        } else if (errorResult != null && TextUtils.equals(errorResult.message, PHONE_ERROR_CODE)) {
            showPhoneMismatchDialog(context);
        }
        return true;
    }

    /**
     * 预支付时银行卡手机号不一致提示
     */
    private void showPhoneMismatchDialog(Context context) {
        final DefaultNoticeDialog noticeDialog = new DefaultNoticeDialog(context);
        noticeDialog.setContent("您的银行卡预留手机不符，请核对后再试。若您的银行卡预留手机号已变手更，请在我的银行卡列表重新绑定银行卡。");
        noticeDialog.setSureClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dissMiss();
            }
        });
        // With the cancel button hidden, the confirm button is the only way out, and it only
        // dismisses the dialog.
        noticeDialog.hideCancelBtn();
        noticeDialog.show();
    }

    /**
     * 支付接口
     */
    @Override
    public void pay(BankCardVO bankCard, ArrayList<RQPayOrder> payOrders) {
        // The list card is converted to a DTO so both entry points share payByCard. That
        // conversion leaves supportQMPay false and idType 0.
        BankCardDTO bankCardDTO = new BankCardDTO(bankCard);
        payByCard(bankCardDTO, payOrders);
    }

    public void payRecharge(BankCardVO bankCard, RSRechargeAccount rsRechargeAccount, String rechargeRuleId){
        // No pre-pay request is sent here: the recharge account already supplies the payment
        // number. It is stored before routing, or an empty string when the account is null.
        OrderConfirmDataHolder.getInstance().setPaymentId(rsRechargeAccount != null?rsRechargeAccount.paymentNo:"");
        OrderConfirmDataHolder.getInstance().setPayType(ApiConstants.PayType.快钱支付.type);
        // bankCard must be non-null, since its cardType is read directly.
        if (bankCard.cardType == ApiConstants.BankCardType.信用卡.type) {
            // The credit card page gets a pre-pay result built from the recharge account fields
            // and REQUEST_CODE_CONFIRM as its request code.
            ZenderixRouter.getClient(context)
                    .build(String.format(RouterRules.CI_START_KQ_DEBIT_CARD_PAY_ACTIVITY,
                            ShopCartStringUtil.getUTF8Json(new RQQMPrePay(bankCard)),
                            ShopCartStringUtil.getUTF8Json(new RSQMPrePay(rsRechargeAccount)),
                            "requestCode", REQUEST_CODE_CONFIRM)).navigate();
        } else {
            // Without a recharge account, this page gets a null pre-pay result and false for the
            // after-pay flag. rechargeRuleId passes through unchanged.
            ZenderixRouter.getClient(context)
                    .build(String.format(RouterRules.CI_START_KQ_BANK_CARD_BIND_AND_PAY_ACTIVITY,
                            ShopCartStringUtil.getUTF8Json(new RQQMPrePay(bankCard)),
                            ShopCartStringUtil.getUTF8Json(rsRechargeAccount!=null?new RSQMPrePay(rsRechargeAccount):null),
                            rsRechargeAccount!=null, true, rechargeRuleId,
                            "requestCode", REQUEST_CODE_CONFIRM)).navigate();
        }
    }

    /**
     * Only the failure branches of payByCard use this callback; payRecharge never calls it.
     */
    public void setCallback(RouterCallback<String> callback) {
        this.callback = callback;
    }


}
