/*
 * Robolectric tests that feed WXPayEntryActivity's onResp a PayResp with a chosen errCode, then
 * check two things: the single broadcast to the OnWeChatPayReceiver action, and whether the screen
 * finishes. The ERR_OK cases first need a WeChat payment created through the host's startPay,
 * because its number is stored in OrderConfirmDataHolder. The static OrderPayHost.broadcasts()
 * list is shared by all cases, so each check removes the entry it reads.
 */
package com.mirito.shopmall.pay.orderpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.orange.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.vellalix.common.temporary.shopcart.OrderConfirmDataHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** WeChat's result screen: cancel/error broadcast, or poll the stored WeChat payment. */
public class WXPayEntryActivityTest extends HostedTest {


    /** startPay by WeChat; the stored payment number. */
    private String weChatPayment(String orderNo, String orderId) {
        // One submitted order with checkedPayType 2, the value MallServer uses for WeChat payments
        // (TYPE_WECHAT).
        host.call("startPay", JsonParser.parseString("{\"OrderPayBean\":{\"backInfoROs\":[{\"orderNo\":\"" + orderNo
                + "\",\"orderId\":\"" + orderId + "\",\"hasSuccess\":true}],\"checkedPayType\":2}}").getAsJsonObject());
        String paymentNo = OrderConfirmDataHolder.getInstance().getPaymentId();
        // State 0 is MallServer's UNPAID: the payment exists, but nothing has settled it yet.
        assertEquals(0, host.server.payment(paymentNo).state);
        return paymentNo;
    }

    private WXPayEntryActivity resp(int errCode) {
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(host.activity, WXPayEntryActivity.class)).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // onResp is called directly on the live screen, and the errCode alone chooses which
        // outcome the tests see.
        screen.onResp(resp);
        return screen;
    }

    /** The one new broadcast as "success/reason". */
    private static String broadcast() {
        List<Intent> sent = OrderPayHost.broadcasts();
        assertEquals(1, sent.size());
        // Removing the checked entry empties the list again, so a later call in the same test sees
        // only what was sent after it.
        Intent i = sent.remove(0);
        assertEquals("com.mirito.shopmall.product.shopcart.shopcar.receiver.OnWeChatPayReceiver", i.getAction());
        // get() turns the boolean into true or false, and a missing reason prints as null, as in
        // "true/null".
        return i.getExtras().get("success") + "/" + i.getStringExtra("reason");
    }

    @Test
    public void cancelAndErrorCodeBroadcastFailureAndFinish() {
        WXPayEntryActivity cancelled = resp(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("false/用户取消支付", broadcast());
        assertTrue(cancelled.isFinishing());

        // -1 is an error code other than user cancel, and the reason ends with that code after a
        // space.
        WXPayEntryActivity failed = resp(-1);
        assertEquals("false/支付失败 -1", broadcast());
        assertTrue(failed.isFinishing());
    }

    @Test
    public void okPollsUntilGatewayReportsPaid() throws Exception {
        String paymentNo = weChatPayment("SO20240501001", "O1001");
        WXPayEntryActivity screen = resp(BaseResp.ErrCode.ERR_OK);
        // The payment is still unpaid after the re-poll, so no broadcast has been sent yet and the
        // screen must stay open.
        LianLianPayTest.awaitRepoll();
        assertTrue(OrderPayHost.broadcasts().isEmpty());
        assertFalse(screen.isFinishing());

        host.gatewayNotice(paymentNo, true);
        OrderPayHost.settle();
        assertEquals("true/null", broadcast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void okWithFailedOrStillUnpaidPaymentBroadcastsFailure() throws Exception {
        // The payment is reported failed before the screen gets ERR_OK, so the failure is already
        // stored when the screen checks it.
        host.gatewayNotice(weChatPayment("SO20240501001", "O1001"), false);
        WXPayEntryActivity failed = resp(BaseResp.ErrCode.ERR_OK);
        OrderPayHost.settle();
        assertEquals("false/支付失败", broadcast());
        assertTrue(failed.isFinishing());

        // This second payment never gets a notice and stays unpaid, yet the test expects the same
        // failure reason once settle returns.
        weChatPayment("SO20240501002", "O1002");
        WXPayEntryActivity timedOut = resp(BaseResp.ErrCode.ERR_OK);
        OrderPayHost.settle();
        assertEquals("false/支付失败", broadcast());
        assertTrue(timedOut.isFinishing());
    }
}
