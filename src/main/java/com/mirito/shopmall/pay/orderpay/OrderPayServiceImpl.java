/*
 * Carries out the router payment methods by handing each call to a storage helper, presenter,
 * dialog or pay client. Results go back as `RouterCallback.Result` objects with an empty message.
 * Code 0 means success, and `queryPayStatus` uses 1 for failure. `getRSUserCreditAuth`, `isKQPay`
 * and `showPayTypeDialog` answer at once. `kqPay`, `lianlianPay`, `startPay` and `queryOrder` pass
 * the callback to an object that reports later. Methods given a JSON string parse it with
 * GsonTools and do nothing, without calling back, when parsing yields null. The class keeps no
 * fields of its own; `queryPayStatus` reads its flags from the OrderConfirmDataHolder singleton.
 */
package com.mirito.shopmall.pay.orderpay;

import android.content.Context;

import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.annotations.RouterParam;
import com.vellalix.RouterRules;
import com.vellalix.common.dialog.model.YJPayTypeVo;
import com.vellalix.common.rsbean.RSBalancePay;
import com.vellalix.common.temporary.pay.PayDialogBean;
import com.vellalix.common.temporary.pay.PayTypeDialogCallbackEntity;
import com.vellalix.common.temporary.shopcart.OrderConfirmDataHolder;
import com.vellalix.person.activity.request.RSRechargeAccount;
import com.quabevik.libmarsview.MarsActivity;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.vellalix.commonbusiness.common.tools.Util_V1_V2;
import com.mirito.shopmall.pay.orderpay.bailingpay.BailingPayStorage;
import com.mirito.shopmall.pay.orderpay.bailingpay.presenter.BLUserCreditAuthPresenter;
import com.mirito.shopmall.pay.orderpay.base.dialog.YJPayTypeDialog;
import com.mirito.shopmall.pay.orderpay.base.listener.OnYJPPayStatusListener;
import com.mirito.shopmall.pay.orderpay.base.pay.LianLianPayNew;
import com.mirito.shopmall.pay.orderpay.base.pay.dto.LianLianPayDTO;
import com.mirito.shopmall.pay.orderpay.base.presenter.YJPayPresenter;
import com.mirito.shopmall.pay.orderpay.base.rqbean.OrderPayBean;
import com.mirito.shopmall.pay.orderpay.kqpay.BankCardVO;
import com.mirito.shopmall.pay.orderpay.kqpay.KQPay;
import com.mirito.shopmall.pay.orderpay.kqpay.KQStorage;
import com.mirito.shopmall.pay.orderpay.kqpay.OrderQueryBean;

import java.util.ArrayList;
import java.util.List;

public class OrderPayServiceImpl {

    public void clearCreditAuth(RouterCallback routerCallback, @RouterParam("context") Context context) {
        // Saving null is how the stored authorization is cleared. `getRSUserCreditAuth` reads the
        // same BailingPayStorage entry, and `routerCallback` is not called.
        BailingPayStorage.saveCreditAuth(context, null);
    }

    public void opeanCreditAuthUrl(RouterCallback routerCallback, @RouterParam("context") Context context) {
        // The presenter fetches the page URL asynchronously. The listener only opens the page, so
        // a failed request stays silent toward the caller.
        new BLUserCreditAuthPresenter(context, new BLUserCreditAuthPresenter.BLPayListener() {
            @Override
            public void onPayUrlReceived(String strUrl) {
                //strUrl 要打开的链接
                if (!StringUtil.isEmpty(strUrl)) {
                    // An empty URL is ignored, so no Mars view is opened for it.
                    MarsActivity.openMarsView(context,strUrl);
                }
            }
        }).requestCreditAuthPage();
    }

    /**
     * 打开支付类型银行卡列表页面
     * @param context
     */
    public void getBankCardListActivityFromPayType(RouterCallback routerCallback, @RouterParam("context") Context context) {
        KQStorage.startBankCardList(context);
    }

    /**
     * 获取信用账户授权状态
     *
     * @param context
     */
    public void getRSUserCreditAuth(RouterCallback<String> routerCallback, @RouterParam("context") Context context) {
        // Answers at once: whatever BailingPayStorage currently holds is serialized to JSON and
        // returned with code 0. No network request is made here; `updateCreditAuth` is the method
        // that refreshes the data from the server.
        routerCallback.callback(new RouterCallback.Result<>(0, "", GsonTools.toJson(BailingPayStorage.getCreditAuth(context))));
    }

    /**
     * 信用授权
     *
     * @param context
     * @param routerCallback
     */
    public void updateCreditAuth(RouterCallback routerCallback, @RouterParam("context") Context context) {
        // Only `onCreditAuthLoaded` is overridden, so the caller hears back only when the
        // presenter reports a loaded authorization, with code 0 and null data.
        new BLUserCreditAuthPresenter(context, new BLUserCreditAuthPresenter.BLUserCreditAuthListener() {
            @Override
            public void onCreditAuthLoaded() {
                routerCallback.callback(new RouterCallback.Result<>(0, "", null));
            }

        }).requestCreditAuthInfo();
    }

    public void showPayTypeDialog(RouterCallback<PayTypeDialogCallbackEntity> routerCallback, @RouterParam("context") Context context, @RouterParam("PayDialogBean") PayDialogBean payDialogBean) {
        // The dialog must be fully configured before `showPayTypes` is called. The callback is
        // stored in the dialog and is also called right away, so it can be invoked more than once.
        YJPayTypeDialog payTypeDialog = new YJPayTypeDialog(context);
        List<YJPayTypeVo> payTypes = new ArrayList<>();
        List<Integer> payTypeIndexs = payDialogBean.getPayTypeIndexs();
        // Each index becomes one YJPayTypeVo, in list order; for example, `[1, 3]` gives two
        // options. `getPayTypeIndexs` must not return null, because the for-each loop would throw
        // a NullPointerException.
        for (Integer value : payTypeIndexs) {
            payTypes.add(new YJPayTypeVo(value));
        }
        // The bank card id is set only when present, so a null id leaves whatever the dialog
        // already holds.
        if (payDialogBean.getBankCardId() != null) {
            payTypeDialog.setBankCardId(payDialogBean.getBankCardId());
        }
        // 保存弹窗回调
        payTypeDialog.setPayCallback(routerCallback);
        // 订单信息用于记录支付方式数据
        payTypeDialog.setOrderIds(payDialogBean.getOrderIdList());
        payTypeDialog.setAmount(payDialogBean.getmOrderAmount());
        payTypeDialog.setCardNo(payDialogBean.getCardNo());
        payTypeDialog.setPayOrders(payDialogBean.getPayOrderList());
        payTypeDialog.setRecordPayType(payDialogBean.isFromOrderComplete());
        // 显示支付方式
        payTypeDialog.showPayTypes(payTypes);

        // The caller receives the dialog instance as soon as it is shown, before the user has
        // chosen anything.
        routerCallback.callback(new RouterCallback.Result<>(0, "", new PayTypeDialogCallbackEntity(payTypeDialog)));

    }


    public void isKQPay(RouterCallback<Boolean> routerCallback, @RouterParam("context") Context context) {
        // Answers at once with the same flag that `getOnlinePayActivity` uses to choose its page.
        routerCallback.callback(new RouterCallback.Result<>(0, "", KQStorage.isQMPayOpen(context)));
    }

    public void kqPay(RouterCallback<String> routerCallback, @RouterParam("context") Context context, @RouterParam("BankCardVO") String bankCardVOJsonStr,
                      @RouterParam("RSRechargeAccount") RSRechargeAccount rsRechargeAccount, @RouterParam("rechargeRuleId") String rechargeRuleId) {
        // If parsing yields null, nothing happens and `routerCallback` is never called.
        BankCardVO bankCardVO = GsonTools.fromJson(bankCardVOJsonStr, BankCardVO.class);

        if (null != bankCardVO) {
            KQPay kqPay = new KQPay(context);
            // The callback is attached before `payRecharge` starts, so KQPay has a target for its
            // result.
            kqPay.setCallback(routerCallback);
            kqPay.payRecharge(bankCardVO, rsRechargeAccount, rechargeRuleId);
        }

    }

    public void lianlianPay(RouterCallback<String> routerCallback, @RouterParam("context") Context context, @RouterParam("RSBalancePay") RSBalancePay rsBalancePay) {
        LianLianPayDTO payInfo = new LianLianPayDTO(rsBalancePay);
        // An app version of `5.1.0` gives the client description `android_app_5.1.0`.
        payInfo.clientDesc = "android_app_" + Util_V1_V2.getAppVersion(context);
        payInfo.clientIP = Util_V1_V2.getIpAddress(context);
        payInfo.clientMac = Util_V1_V2.getMacAddressFromIp(context);
        LianLianPayNew lianLianPay = new LianLianPayNew();
        lianLianPay.setCallback(routerCallback);
        // The result reaches `routerCallback` only through LianLianPayNew, which holds the
        // callback.
        lianLianPay.pay(payInfo, context);
    }

    public void queryPayStatus(RouterCallback routerCallback, @RouterParam("context") Context context) {
        YJPayPresenter yjPayPresenter = new YJPayPresenter(context);
        // Both flags are read from the singleton at call time, so the order flow must have set
        // them before the status check runs.
        boolean isNewPay = OrderConfirmDataHolder.getInstance().isNewPay();
        boolean isWXPay = OrderConfirmDataHolder.getInstance().isWXPay();
        yjPayPresenter.checkPayStatus(new OnYJPPayStatusListener() {
            @Override
            public void onPaySuccess() {
                // Success answers with code 0 and null data; the failure path below uses code 1.
                routerCallback.callback(new RouterCallback.Result<>(0, "", null));
            }

            @Override
            public void onPayFailed() {
                // 支付查询失败
                routerCallback.callback(new RouterCallback.Result<>(1, "", null));
            }
        }, isNewPay, isWXPay);
    }

    public void getOnlinePayActivity(RouterCallback routerCallback, @RouterParam("context") Context context) {
        if (KQStorage.isQMPayOpen(context)) {

            // The route templates are filled in by `String.format`. The KQ route takes one
            // argument and the bind route three, all `false` here.
            ZenderixRouter.getClient(context).build(String.format(RouterRules.CI_START_KQ_ADD_BANK_CARD_ACTIVITY, false)).navigate();

        } else {
            ZenderixRouter.getClient(context).build(String.format(RouterRules.CI_START_BANK_CARD_BIND_ACTIVITY_FOR_RESULT, false, false, false)).navigate();
        }
    }

    public void startPay(RouterCallback<String> callback, @RouterParam("context") Context context, @RouterParam("OrderPayBean") String orderPayBeanStr) {
        OrderPayBean orderPayBean = GsonTools.fromJson(orderPayBeanStr, OrderPayBean.class);
        // Both the parsed bean and its back-info list must be non-null; otherwise no payment
        // starts and the callback never fires.
        if (null != orderPayBean && orderPayBean.getBackInfoROs() != null) {
            YJPayPresenter yjPayPresenter = new YJPayPresenter(context);
            yjPayPresenter.setRouterCallback(callback);
            // A new presenter is created for each call, and it reports the payment result through
            // the callback set just above.
            yjPayPresenter.payByType(orderPayBean.getBackInfoROs(), orderPayBean.getCheckedPayType(),
                    orderPayBean.isCheckedCard(), orderPayBean.getBankCardDTO(), orderPayBean.getBankCardVO());
        }
    }

    public void queryOrder(RouterCallback<String> callback, @RouterParam("context") Context context, @RouterParam("OrderQueryBean") String orderQueryBeanStr) {

        // If parsing yields null, no payment is started and `callback` is never called.
        OrderQueryBean orderQueryBean = GsonTools.fromJson(orderQueryBeanStr, OrderQueryBean.class);

        if (null != orderQueryBean) {
            YJPayPresenter yjPayPresenter = new YJPayPresenter(context);
            yjPayPresenter.setRouterCallback(callback);
            // Starts payment from the order query result, using the `rsBase` and payment choices
            // carried in the same bean.
            yjPayPresenter.onOrderConfirmed(orderQueryBean.getRsBase(), orderQueryBean.getCheckedPayType(),
                    orderQueryBean.isCheckedCard(), orderQueryBean.getBankCardDTO(), orderQueryBean.getBankCardVO());
        }

    }

}
