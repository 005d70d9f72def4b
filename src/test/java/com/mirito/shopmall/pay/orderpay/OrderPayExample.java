/*
 * Runs OrderPayService jobs named by system properties inside Robolectric and prints what a user
 * and the server would see after each one. A job is either a router call through OrderPayHost.call
 * or one of two scripted flows, wxPayResult and confirmPolling. After a job, an open keypad dialog
 * can be fed the keys property, and a pay-type dialog can be tapped through tap. print writes out
 * new callback results, toasts, started intents, dialogs, server payment states and broadcasts.
 * The printed set keeps each item from being written twice across jobs, and the host is closed
 * even when a job throws.
 */
package com.mirito.shopmall.pay.orderpay;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirito.shopmall.pay.orderpay.base.presenter.PaymentConfirmPresenterNew;
import com.orange.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.vellalix.common.temporary.pay.PayTypeDialogCallbackEntity;
import com.vellalix.common.temporary.shopcart.OrderConfirmDataHolder;
import com.zenderix.router.RouterCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.mallserver.MallData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Starts the bundle as its host does and runs one job (or several, comma separated) from the
 * command line: mvn -q test -Dtest=OrderPayExample -Djob=isKQPay -Dargs='{}' -Ddata=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPayExample {

    /**
     * Everything print has written. Entries are matched by equals, and payments are keyed by
     * number plus state.
     */
    private final Set<Object> printed = new HashSet<>();

    @Test
    public void run() throws Exception {
        // Without -Ddata the default example file is used, and the same args object goes to every
        // job.
        OrderPayHost host = new OrderPayHost(System.getProperty("data", OrderPayHost.DATA));
        JsonObject args = JsonParser.parseString(System.getProperty("args", "{}")).getAsJsonObject();
        try {
            // Jobs run in order on one host, so state from one job, such as a stored payment id or
            // an open dialog, carries into the next.
            for (String job : System.getProperty("job", "isKQPay").split(",")) {
                System.out.println("== " + job);
                if (job.equals("wxPayResult")) {
                    wxPayResult(host, args);
                } else if (job.equals("confirmPolling")) {
                    confirmPolling(host, args);
                } else {
                    host.call(job, args);
                }
                String keys = System.getProperty("keys");
                Dialog shown = OrderPayHost.latestDialog();
                // Keys go only to a dialog that is still showing and holds the keypad grid; the
                // pay-type tap below does not check isShowing.
                if (keys != null && !keys.isEmpty() && shown != null && shown.isShowing()
                        && shown.findViewById(R.id.gv_keyboard) != null) {
                    // Output so far is printed first, so it appears before whatever the keys
                    // cause.
                    print(host);
                    OrderPayHost.typeKeys(keys);
                }
                String tap = System.getProperty("tap");
                if (tap != null && !tap.isEmpty() && shown != null && shown.findViewById(R.id.rv_pay_type) != null) {
                    print(host);
                    tapPayType(Integer.parseInt(tap));
                }
                print(host);
            }
        } finally {
            host.close();
        }
    }

    /** Plays WeChat's part: the gateway's notice for the stored payment, then PayResp to the result screen. */
    private void wxPayResult(OrderPayHost host, JsonObject args) throws Exception {
        // When args hold an OrderPayBean, startPay runs first so that a payment id gets stored.
        if (args.has("OrderPayBean")) {
            host.call("startPay", args);
        }
        // The payment id comes from OrderConfirmDataHolder; if none is stored, the notice is
        // skipped even when paid is given.
        String paymentNo = OrderConfirmDataHolder.getInstance().getPaymentId();
        if (args.has("paid") && paymentNo != null) {
            System.out.println("gateway notice " + paymentNo + ": " + host.gatewayNotice(paymentNo,
                    args.get("paid").getAsBoolean()));
        }
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(host.activity, WXPayEntryActivity.class)).setup().get();
        PayResp resp = new PayResp();
        // errCode is 0 unless args supply one.
        resp.errCode = args.has("errCode") ? args.get("errCode").getAsInt() : 0;
        screen.onResp(resp);
        OrderPayHost.settle();
        // isFinishing shows whether the result screen closed itself after handling the response.
        System.out.println("result screen finishing: " + screen.isFinishing());
    }

    /** LianLian's confirm polling (a public call) for the newest payment, after the gateway's notice if given. */
    private void confirmPolling(OrderPayHost host, JsonObject args) throws Exception {
        List<MallData.Payment> payments = host.server.payments();
        // Takes the newest payment; if the server holds none, get(-1) throws
        // IndexOutOfBoundsException.
        MallData.Payment payment = payments.get(payments.size() - 1);
        if (args.has("paid")) {
            System.out.println("gateway notice " + payment.paymentNo + ": " + host.gatewayNotice(payment.paymentNo,
                    args.get("paid").getAsBoolean()));
        }
        PaymentConfirmPresenterNew presenter = new PaymentConfirmPresenterNew(host.activity);
        // The payment's first order id is used as the order number.
        presenter.setOrderNo(payment.orderIds.get(0));
        presenter.startPolling(payment.paymentNo, 0, new PaymentConfirmPresenterNew.OnQueryStateListener() {
            @Override
            public void onPaySuccess() {
                System.out.println("confirm polling: paid");
            }

            @Override
            public void onPayFailed() {
                System.out.println("confirm polling: failed");
            }

            @Override
            public void onPollTimeout() {
                System.out.println("confirm polling: timed out");
            }
        });
        OrderPayHost.settle();
    }

    /** Taps the row of a pay type in the pay-type dialog, then OK. */
    private void tapPayType(int payType) {
        Dialog dialog = OrderPayHost.latestDialog();
        ViewGroup rows = dialog.findViewById(R.id.rv_pay_type);
        String name = com.vellalix.common.tools.ApiConstants.PayType.getPayTypeText(payType);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Rows are matched by their visible pay-type text, and every matching row is clicked.
            if (name.contentEquals(((android.widget.TextView) row.findViewById(R.id.tv_pay_type)).getText())) {
                OrderPayHost.click(row);
            }
        }
        // OK is clicked even when no row matched.
        OrderPayHost.click(dialog.findViewById(R.id.btn_ok_dialog));
    }

    private void print(OrderPayHost host) {
        for (RouterCallback.Result<?> r : host.results) {
            if (printed.add(r)) {
                Object data = r.getData();
                if (data instanceof PayTypeDialogCallbackEntity) {
                    PayTypeDialogCallbackEntity entity = (PayTypeDialogCallbackEntity) data;
                    // A callback carrying a dialog prints that dialog's class name; otherwise the
                    // entity's result is printed.
                    data = entity.getDialog() != null ? "the dialog " + entity.getDialog().getClass().getName() : entity.getResult();
                }
                System.out.println("callback: code=" + r.getCode() + " msg=" + r.getMsg() + " data=" + data);
            }
        }
        // Results are cleared once printed, so the next job starts from an empty list.
        host.results.clear();
        for (android.widget.Toast t : org.robolectric.Shadows.shadowOf(OrderPayHost.app()).getShownToasts()) {
            if (printed.add(t)) {
                System.out.println("toast: " + OrderPayHost.toastText(t));
            }
        }
        // startedIntents drains Robolectric's queue, so each started intent prints once without
        // going through the set.
        for (Intent i : OrderPayHost.startedIntents()) {
            System.out.println("started: " + (i.getData() != null ? i.getAction() + " " + i.getData()
                    : i.getComponent().getClassName() + " " + i.getExtras()));
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (printed.add(d)) {
                System.out.println("dialog: " + d.getClass().getName() + (d.isShowing() ? " showing" : " closed")
                        + (d.getWindow() == null ? "" : " " + OrderPayHost.texts(d.getWindow().getDecorView())));
            }
        }
        for (MallData.Payment p : host.server.payments()) {
            // Keyed on number plus state, so a payment prints again whenever its state changes.
            if (printed.add(p.paymentNo + p.state)) {
                System.out.println("server payment: " + p.paymentNo + " type=" + p.type + " state=" + p.state
                        + " amount=" + p.payAmount + " orders=" + p.orderIds);
            }
        }
        for (Intent b : OrderPayHost.broadcasts()) {
            if (printed.add(b)) {
                System.out.println("broadcast: " + b.getAction() + " " + b.getExtras());
            }
        }
    }
}
