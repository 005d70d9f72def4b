/*
 * Routes an order payment to the chosen channel and reports results through a RouterCallback as
 * JSON-encoded PayResultBean objects. After order confirmation, onOrderConfirmed keeps the order
 * numbers that came back non-empty and waits on QueryOrderPresenter. On full success it hands the
 * orders to payByType, which picks WeChat, bank card, balance with a password dialog, or Bailing.
 * startOrderPayment skips confirmation and goes straight to the balance password dialog.
 * checkPayStatus later polls for the result with one of three confirm presenters, all keyed on the
 * payment id held by OrderConfirmDataHolder. Every path reads the routerCallback field, so results
 * are reported only once startOrderPayment or setRouterCallback has set it.
 */
package com.mirito.shopmall.pay.orderpay.base.presenter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zenderix.router.RouterCallback;
import com.vellalix.common.callback.ModelCallBackTest;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.rqbean.ChangePayTypeDTO;
import com.vellalix.common.rqbean.base.RQDataList;
import com.vellalix.common.rsbean.OrderBackInfoRO;
import com.vellalix.common.rsbean.RSOrderConfirm;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.pay.PayResultBean;
import com.vellalix.common.temporary.pay.PayTypeDialogCallbackEntity;
import com.vellalix.common.temporary.pay.RQPayOrder;
import com.vellalix.common.temporary.shopcart.OrderConfirmDataHolder;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;
import com.vellalix.commonbusiness.common.tools.Util_V1_V2;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.pay.orderpay.bailingpay.BailingPay;
import com.mirito.shopmall.pay.orderpay.base.listener.OnYJPPayStatusListener;
import com.mirito.shopmall.pay.orderpay.base.pay.BalancePay;
import com.mirito.shopmall.pay.orderpay.base.pay.IYJPay;
import com.mirito.shopmall.pay.orderpay.base.pay.WeChatPay;
import com.mirito.shopmall.pay.orderpay.base.pay.dto.AccountPayDTO;
import com.mirito.shopmall.pay.orderpay.base.pay.dto.WeChatPayDto;
import com.mirito.shopmall.pay.orderpay.base.widget.SettedCodeDialog;
import com.mirito.shopmall.pay.orderpay.kqpay.BankCardDTO;
import com.mirito.shopmall.pay.orderpay.kqpay.BankCardVO;
import com.mirito.shopmall.pay.orderpay.kqpay.KQPay;
import com.mirito.shopmall.pay.orderpay.kqpay.KQStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己实现的支付中介
 *
 */
public class YJPayPresenter {

    private Context context;
    private RouterCallback<String> routerCallback;

    public YJPayPresenter(Context context) {
        this.context = context;
    }

    // 查單成功后的回調
    public void onOrderConfirmed(RSBase result, int payType, boolean qmPay, BankCardDTO bankCardDTO, BankCardVO bankCardVO) {
        RSOrderConfirm confirm = (RSOrderConfirm) result;
        // When the answer holds no order numbers, nothing is polled and nothing is reported to the
        // callback.
        if (confirm == null || confirm.data == null || confirm.data.size() <= 0) {
            return;
        }
        // Only orders whose number came back non-empty are polled; for data ["A", "", "B"] this
        // passes ["A", "B"].
        ArrayList<String> okOrderNos = extractSuccessOrderNos(confirm);

        QueryOrderPresenter queryOrderPresenter = new QueryOrderPresenter(context);
        queryOrderPresenter.startPolling(okOrderNos, new QueryOrderPresenter.QueryOrderListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onPartialResult(List<OrderBackInfoRO> successList, List<OrderBackInfoRO> failList) {
                // Any failed order makes the result code 1, with both lists in the PayResultBean.
                // The failed orders are saved in OrderConfirmDataHolder only when a callback is
                // set, and this branch starts no payment.
                if (failList != null && failList.size() > 0 && routerCallback != null) {
                    RouterCallback.Result back = new RouterCallback.Result(1, "",
                            GsonTools.toJson(new PayResultBean(1, 1, new PayResultBean.OrderQueryResult(result, successList, failList))));
                    routerCallback.callback(back);
                    OrderConfirmDataHolder.getInstance().saveOrderBackInfoList(failList);
                }
            }

            @Override
            public void onAllSucceeded(List<OrderBackInfoRO> successList) {
                // Code 0 reports that all orders were placed. Payment then starts whether or not a
                // callback is set, and the successful orders are saved last.
                if (routerCallback != null) {
                    RouterCallback.Result back = new RouterCallback.Result(0, "",
                            GsonTools.toJson(new PayResultBean(1, 0, new PayResultBean.OrderQueryResult(result, successList))));
                    routerCallback.callback(back);
                }
                payByType(successList, payType, qmPay, bankCardDTO, bankCardVO);
                OrderConfirmDataHolder.getInstance().saveOrderBackInfoList(successList);
            }

        });
    }

    public void payByType(List<OrderBackInfoRO> successList, int payType, boolean qmPay, BankCardDTO bankCardDTO, BankCardVO bankCardVO) {
        // 根据选择的支付方式进行支付
        if (payType == ApiConstants.PayType.微信支付.type) {
            List<String> orderIds = new ArrayList<>();
            for (OrderBackInfoRO ro : successList) {
                orderIds.add(ro.orderId);
            }
            payWithWeChat(orderIds);
        } else {
            if (qmPay) { // 钱满意支付
                // When the QM pay switch in KQStorage is off, nothing is paid and nothing is
                // reported.
                if (KQStorage.isQMPayOpen(context)) {
                    payWithBankCard(successList, bankCardDTO, bankCardVO);
                }
            } else {
                if (payType == ApiConstants.PayType.余额支付.type) {
                    showPayCodeDialog(successList);
                } else if (payType == ApiConstants.PayType.百凌支付.type) {
                    // Bailing pay needs a stored app setting with openBLPay on; otherwise the call
                    // ends without a report. Pay types other than these match no branch and start
                    // no payment.
                    BatchSettingVO vo = SPStorage.getAppSetting(context);

                    if (vo == null) {
                        return;
                    }

                    if (vo.openBLPay) {
                        payWithBailing(successList);
                    }
                }
            }
        }
    }

    /**
     * 创建单个订单后的支付
     */
    public void startOrderPayment(List<String> orderIds, RouterCallback<String> callback) {
        this.routerCallback = callback;
        // The orders are built locally as submitted with an empty orderNo. Any order number this
        // path reports, such as in the abandon result or to BalancePay, is therefore an empty
        // string.
        List<OrderBackInfoRO> successList = new ArrayList<>();
        for (String id : orderIds) {
            OrderBackInfoRO backInfo = new OrderBackInfoRO();
            backInfo.orderId = id;
            backInfo.orderNo = "";
            backInfo.hasSuccess = true;
            backInfo.setOrderState(OrderBackInfoRO.OrderState.提交成功.state);
            successList.add(backInfo);
        }
        // orderIds must be non-empty, because the later balance steps read the first entry.
        showPayCodeDialog(successList);
    }

    /**
     * 输入支付密码
     */
    private void showPayCodeDialog(List<OrderBackInfoRO> successList) {
        SettedCodeDialog dialog = new SettedCodeDialog(context);
        dialog.clearInput();

        // 监听用户输入完密码后
        dialog.setPayCodeListener(new SettedCodeDialog.IPayCode() {

            @Override
            public void onCodeInput(String data) {// 输入完成
                // The dialog is passed along so the balance result can clear it for another try or
                // close it on success.
                payWithBalance(successList, data, dialog);
            }

            @Override
            public void onCancel() {
                // Cancel asks for confirmation first; the password dialog is dismissed only from
                // the abandon button below.
                showAbandonPaymentDialog(successList, dialog);
            }

        });
        dialog.show();
    }

    /**
     * 询问是否放弃支付
     */
    private void showAbandonPaymentDialog(List<OrderBackInfoRO> successList, SettedCodeDialog dialog) {
        DefaultNoticeDialog noticeDialog = new DefaultNoticeDialog(context);
        noticeDialog.setTitle("温馨提示");
        noticeDialog.setContent("是否放弃本次支付？");
        noticeDialog.setCancelClick("放弃支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Abandoning closes the password dialog and reports code 1, with a balance-pay
                // PayResult that carries the first order's number. successList must therefore hold
                // at least one entry.
                if (dialog != null) {
                    dialog.dissMiss();
                }
                // 放弃支付的回调
                Toast.makeText(context, "用户放弃支付", Toast.LENGTH_SHORT).show();
                if (routerCallback != null) {
                    RouterCallback.Result back = new RouterCallback.Result(1, "",
                            GsonTools.toJson(new PayResultBean(0, 1, new PayResultBean.PayResult("用户放弃支付", successList.get(0).orderNo, ApiConstants.PayType.余额支付.type))));
                    routerCallback.callback(back);
                }

            }
        });
        // Continue does nothing here, so the password dialog stays open for another entry.
        noticeDialog.setSureClick("继续支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        noticeDialog.show();
    }

    /**
     * 发起余额支付
     */
    private void payWithBalance(List<OrderBackInfoRO> successList, String passWordHex, final SettedCodeDialog inputDialog) {

        BalancePay balancePay = new BalancePay();
        AccountPayDTO body = new AccountPayDTO();
        body.clientDesc = "android_app_" + Util_V1_V2.getAppVersion(context);
        body.clientIP = Util_V1_V2.getIpAddress(context);
        body.clientMac = Util_V1_V2.getMacAddressFromIp(context);
        // The string entered in the dialog is sent as the password field as it comes.
        body.password = passWordHex;
        List<String> payOrderIds = new ArrayList<>();
        for (OrderBackInfoRO ro : successList) {
            payOrderIds.add(ro.orderId);
        }
        body.payOrderIds = payOrderIds;
        // BalancePay reports the final result to routerCallback with the first order's number; the
        // listener below only drives the password dialog.
        balancePay.setPaymentCallback(successList.get(0).orderNo, routerCallback);
        balancePay.setOnPassWordErrorListener(new BalancePay.OnPassWordErrorListener() {

            @Override
            public void onPasswordWrong() {
                Toast.makeText(context, "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
                if (inputDialog != null) {
                    inputDialog.clearInput();
                }
            }

            @Override
            public void onPayFailed() {
                if (inputDialog != null) {
                    inputDialog.clearInput();
                }
            }

            @Override
            public void onPaySuccess() {

                if (inputDialog != null) {
                    inputDialog.dissMiss();
                }
            }
        });
        balancePay.pay(body, context);
    }

    /**
     * 发起银行卡支付
     */
    private void payWithBankCard(List<OrderBackInfoRO> successList, BankCardDTO bankCardDTO, BankCardVO bankCardVO) {
        KQPay kqPay = new KQPay(context);
        if (routerCallback != null) {
            kqPay.setCallback(routerCallback);
        }
        // A BankCardDTO takes precedence, and the BankCardVO is used only when the DTO is null;
        // both get the same pay orders built from successList.
        if (bankCardDTO != null) {
            kqPay.payByCard(bankCardDTO, new RQPayOrder().getPayOrders(successList));
        } else {
            kqPay.pay(bankCardVO, new RQPayOrder().getPayOrders(successList));
        }
    }

    /**
     * 发起百凌扫码支付
     */
    private void payWithBailing(List<OrderBackInfoRO> successList) {
        BailingPay baiLingPay = new BailingPay(context);
        // No request object is passed; the pay orders built from successList are the only input
        // given here, and no routerCallback is handed over.
        baiLingPay.pay(null, new RQPayOrder().getPayOrders(successList));
    }

    /**
     * 发起微信支付
     *
     */
    public void payWithWeChat(List<String> orderIds) {
        // As with Bailing, no routerCallback is passed; checkPayStatus with isWxPay set can poll
        // the outcome.
        IYJPay<WeChatPayDto> weChatPay = new WeChatPay();
        WeChatPayDto weChatData = new WeChatPayDto();
        weChatData.appId = "YOUR_WECHAT_APP_ID";
        weChatData.clientDesc = "android_app_" + Util_V1_V2.getAppVersion(context);
        weChatData.clientIP = Util_V1_V2.getIpAddress(context);
        weChatData.clientMac = Util_V1_V2.getMacAddressFromIp(context);
        weChatData.orderIds = orderIds;
        weChatPay.pay(weChatData, context);
    }

    /**
     * 提取成功下单的订单
     */
    private ArrayList<String> extractSuccessOrderNos(RSOrderConfirm confirm) {
        // 处理返回的订单号:后台传的订单字段有可能为空...
        List<OrderBackInfoRO> list = new ArrayList<OrderBackInfoRO>();
        // Each returned number becomes an entry marked submitted when non-empty and failed when
        // empty, which decides the split into the lists below.
        for (String orderNo : confirm.data) {
            OrderBackInfoRO orderBackInfo = new OrderBackInfoRO();
            orderBackInfo.orderNo = orderNo;
            orderBackInfo.hasSuccess = !StringUtil.isEmpty(orderBackInfo.orderNo);
            orderBackInfo.setOrderState(StringUtil.isEmpty(orderBackInfo.orderNo) ? OrderBackInfoRO.OrderState.提交失败.state : OrderBackInfoRO.OrderState.提交成功.state);
            list.add(orderBackInfo);
        }
        // 区分成功和没成功的订单
        List<OrderBackInfoRO> successList = new ArrayList<>();
        List<OrderBackInfoRO> failList = new ArrayList<>();
        for (OrderBackInfoRO orderBackInfo : list) {
            if (orderBackInfo.hasSuccess) {
                successList.add(orderBackInfo);
            } else {
                failList.add(orderBackInfo);
            }
        }
        ArrayList<String> okOrderNos = new ArrayList<String>();
        for (OrderBackInfoRO ro : successList) {
            okOrderNos.add(ro.orderNo);
        }
        return okOrderNos;
    }

    public void setRouterCallback(RouterCallback<String> routerCallback) {
        this.routerCallback = routerCallback;
    }

    private void requestCashOnDelivery(List<RQPayOrder> list, final RouterCallback<PayTypeDialogCallbackEntity> callback) {
        // A null list sends nothing. An empty list would still post a request, and the success
        // branch reads list.get(0), so the list needs at least one order.
        if (list == null) {
            return;
        }
        List<ChangePayTypeDTO> changeData = new ArrayList<>();
        for (RQPayOrder order : list) {
            ChangePayTypeDTO data = new ChangePayTypeDTO();
            // Each order keeps its number and pay mode; only its pay type is switched to cash on
            // delivery.
            data.orderNo = order.orderNo;
            data.payMode = order.PayMode;
            data.payType = ApiConstants.PayType.货到付款.type;
            changeData.add(data);
        }
        RQDataList requestData = new RQDataList(context, changeData);

        // Only the success answer is handled here; any other outcome never reaches callback.
        if (context != null) {

            ApiUtils.post(context, ApiUrls.在线支付订单转到货到付款.getUrl(context), requestData, new ModelCallBackTest(context, false) {
                @Override
                protected Class<?> getModleClass() {
                    return RSBase.class;
                }

                @Override
                public void onSuccess(RSBase result) {
                    Toast.makeText(context, "已转为货到付款", Toast.LENGTH_SHORT).show();
                    if (callback != null) {
                        // The callback gets code 0, with a cash-on-delivery PayResult for the
                        // first order's number wrapped in a PayTypeDialogCallbackEntity.
                        RouterCallback.Result back = new RouterCallback.Result(0, "",
                                new PayTypeDialogCallbackEntity(GsonTools.toJson(new PayResultBean(0, 0, new PayResultBean.PayResult(ApiConstants.PayType.货到付款.type, list.get(0).orderNo)))));
                        callback.callback(back);
                    }
                }
            });
        }
    }

    public void toCashOnDelivery(List<RQPayOrder> list, RouterCallback<PayTypeDialogCallbackEntity> callback) {
        requestCashOnDelivery(list, callback);
    }

    public void checkPayStatus(OnYJPPayStatusListener statusListener, boolean isQMPay, boolean isWxPay) {
        // WeChat takes precedence when both flags are set, and the balance query runs when neither
        // is.
        if (isWxPay) {
            // 微信扫码查询
            queryWXPayPollCheckStatus(statusListener);
        } else if (isQMPay) {
            // 钱满意查询
            queryPayPollCheckStatus(statusListener);
        } else {
            // 余额支付查询
            queryPayStatus(statusListener);
        }

    }

    private void queryWXPayPollCheckStatus(final OnYJPPayStatusListener statusListener) {
        WXPaymentConfirmPresenter presenter = new WXPaymentConfirmPresenter(context);

        // Polling uses the payment id from OrderConfirmDataHolder as payNo, with pay mode 0. Both
        // a failure and a timeout reach the listener as onPayFailed.
        presenter.startPolling(OrderConfirmDataHolder.getInstance().getPaymentId(), 0, new WXPaymentConfirmPresenter.OnQueryStateListener() {
            @Override
            public void onPaySuccess() {
                if (statusListener != null) {
                    statusListener.onPaySuccess();
                }
            }

            @Override
            public void onPayFailure() {
                if (statusListener != null) {
                    statusListener.onPayFailed();
                }
            }

            @Override
            public void onPayTimeout() {
                if (statusListener != null) {
                    statusListener.onPayFailed();
                }
            }

        });
    }

    /**
     * 轮询查询支付状态
     */
    private void queryPayPollCheckStatus(final OnYJPPayStatusListener statusListener) {
        PaymentPollCheckConfirmPresenter presenter = new PaymentPollCheckConfirmPresenter(context);

        // The QM poller uses the same payment id and pay mode, and its timeout is also reported as
        // a failure.
        presenter.startPolling(OrderConfirmDataHolder.getInstance().getPaymentId(), 0, new PaymentPollCheckConfirmPresenter.OnQueryStateListener() {

            @Override
            public void onPaySuccess() {
                if (statusListener != null) {
                    statusListener.onPaySuccess();
                }
            }

            @Override
            public void onPayFailed() {
                if (statusListener != null) {
                    statusListener.onPayFailed();
                }
            }


            @Override
            public void onPollTimeout() {
                if (statusListener != null) {
                    statusListener.onPayFailed();
                }
            }
        });
    }

    /**
     * 余额支付回调
     */
    private void queryPayStatus(final OnYJPPayStatusListener statusListener) {
        PaymentConfirmPresenter presenter = new PaymentConfirmPresenter(context);

        // The balance query uses PaymentConfirmPresenter, with the same payment id and the same
        // mapping of timeout to failure.
        presenter.startPolling(OrderConfirmDataHolder.getInstance().getPaymentId(), 0, new PaymentConfirmPresenter.OnQueryStateListener() {

            @Override
            public void onPaySuccess() {
                if (statusListener != null) {
                    statusListener.onPaySuccess();
                }
            }

            @Override
            public void onPayFailed() {
                if (statusListener != null) {
                    statusListener.onPayFailed();
                }
            }


            @Override
            public void onPollTimeout() {
                if (statusListener != null) {
                    statusListener.onPayFailed();
                }
            }
        });
    }

}
