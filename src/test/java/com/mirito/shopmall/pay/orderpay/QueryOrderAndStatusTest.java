/*
 * Exercises queryOrder and queryPayStatus through the host. queryOrder sends an OrderQueryBean
 * listing order numbers and the chosen pay type. Its first router result carries a JSON report
 * whose successList and failList say which orders were found, and when all are found the chosen
 * payment starts. queryPayStatus takes no arguments and polls using the payment number and pay
 * type stored in OrderConfirmDataHolder, which startPay fills. Elapsed Robolectric uptime around
 * each call shows whether a poll ran out its retries or answered at once.
 */
package com.mirito.shopmall.pay.orderpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirito.shopmall.pay.orderpay.base.presenter.PaymentConfirmPresenter;
import com.vellalix.common.temporary.shopcart.OrderConfirmDataHolder;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.mallserver.MallServer;

/** queryOrder (poll, report, then pay) and queryPayStatus (poll by the stored pay type). */
public class QueryOrderAndStatusTest extends HostedTest {


    private JsonObject queryOrder(int payType, String... orderNos) {
        // Order numbers are joined with "," so each one becomes its own quoted string inside
        // rsBase.data; two numbers give ["A","B"].
        host.call("queryOrder", JsonParser.parseString("{\"OrderQueryBean\":{\"rsBase\":{\"success\":true,\"data\":[\""
                + String.join("\",\"", orderNos) + "\"]},\"checkedPayType\":" + payType + "}}").getAsJsonObject());
        // Always reads the first result, so later ones such as a pay result do not disturb it. The
        // report's code must equal the router code.
        JsonObject bean = JsonParser.parseString((String) host.results.get(0).getData()).getAsJsonObject();
        assertEquals(1, bean.get("type").getAsInt());
        assertEquals(host.results.get(0).getCode(), bean.get("code").getAsInt());
        return bean.getAsJsonObject("orderQueryResult");
    }

    private static List<String> field(JsonObject result, String list, String name) {
        List<String> values = new ArrayList<>();
        for (JsonElement e : result.getAsJsonArray(list)) {
            values.add(e.getAsJsonObject().get(name).getAsString());
        }
        return values;
    }

    /** Pays one order through startPay, which stores the payment; returns its number. */
    private String startPay(int payType, String orderNo, String orderId, String card) {
        // Clears results afterwards so queryPayStatus finds its own answer at index 0.
        host.call("startPay", OrderPayHost.orderPayBean(payType, orderNo, orderId, card));
        String paymentNo = OrderConfirmDataHolder.getInstance().getPaymentId();
        assertEquals(payType, host.server.payment(paymentNo).type);
        host.results.clear();
        return paymentNo;
    }

    /** Returns the (fake) time the poll took. */
    private long queryPayStatus(int expectedCode) {
        // host.call returns only after the poll has answered, as the size check below shows, so
        // the uptime difference covers the whole poll.
        long start = SystemClock.uptimeMillis();
        host.call("queryPayStatus", new JsonObject());
        assertEquals(1, host.results.size());
        assertEquals(expectedCode, host.results.get(0).getCode());
        host.results.clear();
        return SystemClock.uptimeMillis() - start;
    }

    /**
     * Both orders are known, so the report is code 0 with both orders in successList, and the
     * balance keypad then opens. The right password pays both and leaves 500.00 - 128.50 - 66.00 =
     * 305.50.
     */
    @Test
    public void allOrdersFound_reportsCode0ThenPaysByChosenType() {
        JsonObject result = queryOrder(1, "SO20240501001", "SO20240501002");
        assertEquals(1, host.results.size());
        assertEquals(0, host.results.get(0).getCode());
        assertEquals(Arrays.asList("SO20240501001", "SO20240501002"), field(result, "successList", "orderNo"));
        assertEquals(Arrays.asList("O1001", "O1002"), field(result, "successList", "orderId"));

        Dialog keypad = OrderPayHost.latestDialog();
        assertTrue(keypad.isShowing());
        OrderPayHost.typeKeys("123456");
        assertEquals(2, host.results.size());
        assertEquals(0, host.results.get(1).getCode());
        assertEquals(0, new BigDecimal("305.50").compareTo(host.server.user("U1001").balance));
        assertTrue(host.server.order("SO20240501001").paid && host.server.order("SO20240501002").paid);
    }

    @Test
    public void unknownOrder_afterThePollsCode1WithUnfinishedOrderAndNoPayment() {
        long start = SystemClock.uptimeMillis();
        // One unknown number keeps the order poll retrying until at least 10,000 ms of clock have
        // passed, and then it gives up with code 1.
        JsonObject result = queryOrder(1, "SO20240501001", "SO20249999999");
        assertTrue(SystemClock.uptimeMillis() - start >= 10_000);
        assertEquals(1, host.results.size());
        assertEquals(1, host.results.get(0).getCode());
        assertEquals(Arrays.asList("SO20240501001"), field(result, "successList", "orderNo"));
        JsonArray fail = result.getAsJsonArray("failList");
        assertEquals(1, fail.size());
        JsonObject unfinished = fail.get(0).getAsJsonObject();
        assertEquals("SO20249999999", unfinished.get("orderNo").getAsString());
        assertFalse(unfinished.get("hasSuccess").getAsBoolean());
        assertEquals(0, unfinished.get("orderState").getAsInt());

        // A failed query starts no payment: nothing is recorded, and the newest dialog is neither
        // a keypad nor showing.
        assertTrue(host.server.payments().isEmpty());
        Dialog last = OrderPayHost.latestDialog();
        assertNull(last.findViewById(R.id.gv_keyboard));
        assertFalse(last.isShowing());
    }

    /**
     * A payment marked paid at the gateway is answered with 0. An unpaid WeChat payment is polled
     * until at least 4,000 ms pass, answered with 1, and left UNPAID at the server.
     */
    @Test
    public void weChatPaidAtGatewayAnswers0_unpaidTimesOutWith1() throws Exception {
        host.gatewayNotice(startPay(2, "SO20240501001", "O1001", null), true);
        queryPayStatus(0);

        String open = startPay(2, "SO20240501002", "O1002", null);
        assertTrue(queryPayStatus(1) >= 4_000);
        assertEquals(MallServer.UNPAID, host.server.payment(open).state);
    }

    /**
     * With every poll answered without data, each of pay types 1, 2 and 3 keeps asking and times
     * out with 1. The payment number and type are set directly on the holder rather than through
     * startPay.
     */
    @Test
    public void pollAnswersWithoutDataAreAskedAgainThenTimeOutWith1_forEachStoredPayType() throws Exception {
        host.answerWithoutData();
        for (int payType : new int[] {1, 2, 3}) {
            OrderConfirmDataHolder.getInstance().setPaymentId("P1");
            OrderConfirmDataHolder.getInstance().setPayType(payType);
            assertTrue(queryPayStatus(1) >= 4_000);
        }
    }

    /**
     * The same PaymentConfirmPresenter is started twice on an unpaid payment and must run its full
     * poll each time. Both runs take at least 4,000 ms and end in a timeout, so a second start
     * does not carry over the first run's count.
     */
    @Test
    public void balancePollerStartedAgainPollsItsFullCountAgain() {
        String open = startPay(2, "SO20240501002", "O1002", null);
        PaymentConfirmPresenter poller = new PaymentConfirmPresenter(host.activity);
        List<String> ends = new ArrayList<>();
        for (int run = 0; run < 2; run++) {
            long start = SystemClock.uptimeMillis();
            poller.startPolling(open, 0, new PaymentConfirmPresenter.OnQueryStateListener() {
                @Override
                public void onPaySuccess() {
                    ends.add("success");
                }

                @Override
                public void onPayFailed() {
                    ends.add("failed");
                }

                @Override
                public void onPollTimeout() {
                    ends.add("timeout");
                }
            });
            // The clock and the listener's record are checked only after settle returns.
            OrderPayHost.settle();
            assertTrue(SystemClock.uptimeMillis() - start >= 4_000);
        }
        assertEquals(Arrays.asList("timeout", "timeout"), ends);
    }

    /**
     * A quick-pay payment that failed at the gateway is answered with 1 in under 2,000 ms, without
     * running out the polls.
     */
    @Test
    public void quickPayFailedAtGatewayAnswers1WithoutWaiting() throws Exception {
        String failed = startPay(3, "SO20240501001", "O1001", "\"bankCardVO\":{\"bankCardId\":\"BC001\","
                + "\"cardNo\":\"6222021001112223334\",\"cardType\":1,\"bindMobile\":\"13800138000\"}");
        host.gatewayNotice(failed, false);
        assertTrue(queryPayStatus(1) < 2_000);
    }

    /**
     * A paid Bailing payment (type 4) is answered with 0.
     */
    @Test
    public void bailingPaidPolledAsBalanceAnswers0() throws Exception {
        host.gatewayNotice(startPay(4, "SO20240501002", "O1002", null), true);
        queryPayStatus(0);
    }
}
