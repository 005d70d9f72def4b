/*
 * Calls startPay through the host for each pay type and checks what follows. Balance payments open
 * a password keypad that answers the router only when the payment is made or abandoned. Quick pay
 * records the payment and opens the kqpay page chosen by card type, unless the card's phone does
 * not match. Bailing records the payment and opens the cashier when it is switched on. WeChat only
 * records an unpaid payment. Payments are read back from the server in record order, and
 * OrderConfirmDataHolder must name the newest one and its type.
 */
package com.mirito.shopmall.pay.orderpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellalix.common.temporary.shopcart.OrderConfirmDataHolder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import standin.mallserver.MallData;
import standin.mallserver.MallServer;

/** startPay: balance with the password keypad, quick-pay card pre-pay, Bailing, WeChat. */
public class StartPayTest extends HostedTest {


    private void startPay(int payType, String orderNo, String orderId, String card) {
        host.call("startPay", OrderPayHost.orderPayBean(payType, orderNo, orderId, card));
    }

    /**
     * Expects exactly one router result whose code is repeated inside its JSON data, and returns
     * that data's payResult.
     */
    private JsonObject lastPayResult(int code) {
        assertEquals(1, host.results.size());
        assertEquals(code, host.results.get(0).getCode());
        JsonObject bean = JsonParser.parseString((String) host.results.get(0).getData()).getAsJsonObject();
        assertEquals(code, bean.get("code").getAsInt());
        return bean.getAsJsonObject("payResult");
    }

    /**
     * The newest payment sits at index count - 1, and OrderConfirmDataHolder must hold its number
     * and type.
     */
    private MallData.Payment lastPayment(int count, int type) {
        List<MallData.Payment> payments = host.server.payments();
        assertEquals(count, payments.size());
        MallData.Payment p = payments.get(count - 1);
        assertEquals(type, p.type);
        assertEquals(p.paymentNo, OrderConfirmDataHolder.getInstance().getPaymentId());
        assertEquals(type, OrderConfirmDataHolder.getInstance().getPayType());
        return p;
    }

    @Test
    public void balanceWrongPasswordClearsForRetry_rightOnePaysAtServer() {
        startPay(1, "SO20240501001", "O1001", null);
        Dialog keypad = OrderPayHost.latestDialog();
        assertNotNull(keypad.findViewById(R.id.gv_keyboard));

        // A wrong password toasts, empties the entry field and keeps the keypad open without
        // answering the router, so the user can retry.
        OrderPayHost.typeKeys("654321");
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) keypad.findViewById(R.id.top_fill_blank_view2)).getText().toString());
        assertTrue(keypad.isShowing());
        assertTrue(host.results.isEmpty());

        OrderPayHost.typeKeys("123456");
        JsonObject result = lastPayResult(0);
        assertEquals(1, result.get("payType").getAsInt());
        assertEquals("SO20240501001", result.get("orderNo").getAsString());
        // 500.00 - 128.50 = 371.50. compareTo ignores scale, so 371.5 would also pass.
        assertEquals(0, new BigDecimal("371.50").compareTo(host.server.user("U1001").balance));
        assertTrue(host.server.order("SO20240501001").paid);
        assertEquals(MallServer.PAID, host.server.payments().get(0).state);
        assertFalse(keypad.isShowing());
    }

    @Test
    public void balanceCancelAsksFirst_abandonAnswersCode1AndClosesKeypad() {
        startPay(1, "SO20240501001", "O1001", null);
        Dialog keypad = OrderPayHost.latestDialog();
        // Cancel only asks for confirmation: a notice opens on top, the keypad stays open, and
        // there is no result yet.
        OrderPayHost.click(keypad.findViewById(R.id.top_cancle));
        Dialog notice = OrderPayHost.latestDialog();
        assertTrue(OrderPayHost.texts(notice.getWindow().getDecorView()).contains("是否放弃本次支付？"));
        assertTrue(notice.isShowing() && keypad.isShowing());
        assertTrue(host.results.isEmpty());

        // Confirming abandonment answers code 1 with a message, closes both dialogs and records no
        // payment.
        OrderPayHost.click(notice.findViewById(R.id.btn_notice_cancel));
        JsonObject result = lastPayResult(1);
        assertEquals("用户放弃支付", result.get("msg").getAsString());
        assertFalse(keypad.isShowing());
        assertFalse(notice.isShowing());
        assertTrue(host.server.payments().isEmpty());
    }

    @Test
    public void quickPayDebitOpensBindAndPay_creditOpensCardPay() throws Exception {
        // A debit card (type 1) opens bindAndPay with requestCode 274. The route carries prePay
        // and a prePayResult with a 0.0 expense.
        startPay(3, "SO20240501001", "O1001", "\"bankCardVO\":{\"bankCardId\":\"BC001\",\"cardNo\":\"6222021001112223334\","
                + "\"cardType\":1,\"bindMobile\":\"13800138000\"}");
        MallData.Payment debit = lastPayment(1, 3);
        String url = OrderPayHost.onlyViewed();
        assertTrue(url, url.startsWith("zenderix://page/kqpay/bindAndPay?prePay={\"bankCard\":{\"bankCardId\":\"BC001\""));
        assertTrue(url, url.contains("\"payOrderIds\":[\"O1001\"]}&prePayResult={\"bankCardId\":\"BC001\",\"expense\":0.0,"));
        assertTrue(url, url.endsWith("\"paymentNo\":\"" + debit.paymentNo
                + "\"}&isAfterPay=true&isPay=true&recharge=&requestCode=274"));

        // A credit card (type 2) opens cardPay with its cvv2 and expiry. The prePay result adds a
        // 5.39 expense to 899.0, giving payAmount 904.39.
        startPay(3, "SO20240501003", "O1003", "\"bankCardDTO\":{\"bankCardId\":\"BC002\",\"cardNo\":\"6225881234565678\","
                + "\"cardType\":2,\"bindMobile\":\"13800138000\",\"cvv2\":\"123\",\"expiredDate\":\"1228\"}");
        MallData.Payment credit = lastPayment(2, 3);
        url = OrderPayHost.onlyViewed();
        assertTrue(url, url.startsWith("zenderix://page/kqpay/cardPay?prePay={\"bankCard\":{\"bankCardId\":\"BC002\""));
        assertTrue(url, url.contains("\"cvv2\":\"123\",\"expiredDate\":\"1228\""));
        assertTrue(url, url.endsWith("\"expense\":5.39,\"orderAmount\":899.0,\"payAmount\":904.39,\"paymentNo\":\""
                + credit.paymentNo + "\"}&requestCode=274"));
        // Neither quick-pay path answers the router.
        assertTrue(host.results.isEmpty());
    }

    @Test
    public void quickPayPhoneMismatchShowsNoticeAndAnswersCode1() {
        // The bound phone differs from the 13800138000 used by the accepted cards. A notice is
        // shown, the router gets code 1 with type 3 and the order number, and no payment or page
        // follows.
        startPay(3, "SO20240501003", "O1003", "\"bankCardDTO\":{\"bankCardId\":\"BC002\",\"cardType\":2,"
                + "\"bindMobile\":\"13900001111\",\"cvv2\":\"123\",\"expiredDate\":\"1228\"}");
        Dialog notice = OrderPayHost.latestDialog();
        assertTrue(notice.isShowing());
        assertTrue(String.join("", OrderPayHost.texts(notice.getWindow().getDecorView())).contains("您的银行卡预留手机不符"));
        JsonObject result = lastPayResult(1);
        assertEquals(3, result.get("payType").getAsInt());
        assertEquals("SO20240501003", result.get("orderNo").getAsString());
        assertTrue(host.server.payments().isEmpty());
        assertTrue(OrderPayHost.startedIntents().isEmpty());
    }

    @Test
    public void bailingStoresPaymentAndOpensCashier() throws Exception {
        // Bailing stores the payment and opens the cashier page for its number.
        startPay(4, "SO20240501002", "O1002", null);
        MallData.Payment p = lastPayment(1, 4);
        assertEquals(Collections.singletonList("O1002"), p.orderIds);
        assertEquals(host.server.baseUrl() + "/BaiLing/Cashier?paymentNo=" + p.paymentNo, OrderPayHost.onlyViewed());
    }

    @Test
    public void bailingSwitchedOffPostsNothing() {
        // A fresh AppSetting switches Bailing off, so startPay posts nothing, opens nothing and
        // stores no payment number.
        host.storeSession(new MallData.AppSetting());
        startPay(4, "SO20240501002", "O1002", null);
        assertTrue(host.server.payments().isEmpty());
        assertTrue(OrderPayHost.startedIntents().isEmpty());
        assertNull(OrderConfirmDataHolder.getInstance().getPaymentId());
    }

    @Test
    public void weChatRecordsPaymentAndStoresItAsWeChatPay() {
        // WeChat only records the payment, still UNPAID, and flags the stored pay as WeChat.
        startPay(2, "SO20240501001", "O1001", null);
        MallData.Payment p = lastPayment(1, 2);
        assertEquals(MallServer.UNPAID, p.state);
        assertEquals(Collections.singletonList("O1001"), p.orderIds);
        assertTrue(OrderConfirmDataHolder.getInstance().isWXPay());
    }
}
