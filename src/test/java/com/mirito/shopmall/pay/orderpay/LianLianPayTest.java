/*
 * Tests two things: lianlianPay, which records a pending payment at the server, and the confirm
 * polling of PaymentConfirmPresenterNew, which asks for a payment's state until it is paid, failed
 * or out of time. Polls are delayed tasks on the main looper, so the tests run that looper under
 * Robolectric's held clock. idleUntil runs it until a condition holds, and awaitRepoll waits until
 * the next poll is queued about 2 s ahead. OrderPayHost.settle advances the clock through every
 * later poll. Each listener outcome is appended to events.
 */
package com.mirito.shopmall.pay.orderpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonParser;
import com.mirito.shopmall.pay.orderpay.base.presenter.PaymentConfirmPresenterNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.mallserver.MallData;

/** lianlianPay and PaymentConfirmPresenterNew.startPolling. */
public class LianLianPayTest extends HostedTest {

    private final List<String> events = new ArrayList<>();

    /** Runs the main looper, its clock held, until done. */
    static void idleUntil(java.util.function.BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Up to 500 rounds with a 10 ms park each, about 5 s of real time, so HTTP answers can
        // arrive from worker threads before the test gives up.
        for (int i = 0; i < 500; i++) {
            // idle runs only tasks already due and never moves the clock, so a delayed poll stays
            // queued.
            looper.idle();
            if (done.getAsBoolean()) {
                return;
            }
            java.util.concurrent.locks.LockSupport.parkNanos(10_000_000);
        }
        fail("nothing happened");
    }

    /** Until an answer has queued the next poll 2 s ahead. */
    static void awaitRepoll() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A gap of at least 1500 ms to the next task means an answer has arrived and queued the
        // following poll; the margin allows for the clock not sitting exactly at the post time.
        idleUntil(() -> looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() >= 1500);
    }

    private MallData.Payment lianLianPayment() {
        host.call("lianlianPay", JsonParser.parseString("{\"RSBalancePay\":{\"payOrderIds\":[\"O1002\"],"
                + "\"payAmount\":66.0,\"bankCardId\":\"BC001\"}}").getAsJsonObject());
        // Exactly one payment must exist at the server, and that one is returned for checks.
        assertEquals(1, host.server.payments().size());
        return host.server.payments().get(0);
    }

    private void startPolling(String paymentNo) {
        PaymentConfirmPresenterNew presenter = new PaymentConfirmPresenterNew(host.activity);
        presenter.setOrderNo("SO20240501002");
        presenter.startPolling(paymentNo, 0, new PaymentConfirmPresenterNew.OnQueryStateListener() {
            @Override
            public void onPaySuccess() {
                events.add("success");
            }

            @Override
            public void onPayFailed() {
                events.add("failed");
            }

            @Override
            public void onPollTimeout() {
                events.add("timeout");
            }
        });
    }

    @Test
    public void lianlianPayRecordsPendingPaymentAtServerAndAnswersIt() {
        MallData.Payment p = lianLianPayment();
        assertEquals(1, host.results.size());
        assertEquals(0, host.results.get(0).getCode());
        com.google.gson.JsonObject answer = JsonParser.parseString((String) host.results.get(0).getData()).getAsJsonObject();
        assertEquals(p.paymentNo, answer.get("paymentNo").getAsString());
        assertEquals(0, p.type);
        assertEquals(1, p.state);
        assertEquals(Collections.singletonList("O1002"), p.orderIds);
        assertEquals("BC001", p.bankCardId);
        // toPlainString shows the stored scale: the request's 66.0 must come back as 66.00.
        assertEquals("66.00", p.payAmount.toPlainString());
    }

    @Test
    public void pollingPendingPaymentEndsInSuccessOnceGatewayPays() throws Exception {
        String paymentNo = lianLianPayment().paymentNo;
        startPolling(paymentNo);
        awaitRepoll();
        assertTrue(events.isEmpty());

        // Only once the server holds the paid notice does a poll report success; settle advances
        // the clock to that poll.
        host.gatewayNotice(paymentNo, true);
        OrderPayHost.settle();
        assertEquals(Collections.singletonList("success"), events);
    }

    @Test
    public void confirmingUnpaidPaymentFails() {
        // Pay type 2 with no card creates a payment that is never paid, so polling it must end in
        // failure.
        host.call("startPay", OrderPayHost.orderPayBean(2, "SO20240501001", "O1001", null));
        startPolling(host.server.payments().get(0).paymentNo);
        OrderPayHost.settle();
        assertEquals(Collections.singletonList("failed"), events);
    }

    @Test
    public void confirmAnswersWithoutDataAreAskedAgainThenTimeOut() throws Exception {
        // Every answer is a success with null data, so polls repeat until the poller gives up; by
        // then the clock must have moved at least 10 s.
        host.answerWithoutData();
        long start = SystemClock.uptimeMillis();
        startPolling("P1");
        OrderPayHost.settle();
        assertTrue(SystemClock.uptimeMillis() - start >= 10_000);
        assertEquals(Collections.singletonList("timeout"), events);
    }

    @Test
    public void pollingUnknownPaymentFailsAtOnce() {
        startPolling("P404");
        long start = SystemClock.uptimeMillis();
        idleUntil(() -> !events.isEmpty());
        // The failure must come from the first answer, before any 2 s repoll could be due.
        assertTrue(SystemClock.uptimeMillis() - start < 2000);
        OrderPayHost.settle();
        assertEquals(Collections.singletonList("failed"), events);
    }
}
