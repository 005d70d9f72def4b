/*
 * Checks that the host's router reaches OrderPayService methods by name, and how the stored
 * AppSetting switches quick pay. isKQPay answers from that setting. The online-pay and card-list
 * pages open kqpay routes when quick pay is on and person routes otherwise. kqPay opens a debit or
 * credit page for a recharge while filling OrderConfirmDataHolder.
 */
package com.mirito.shopmall.pay.orderpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellalix.common.temporary.shopcart.OrderConfirmDataHolder;
import com.vellalix.common.tools.ApiConstants;

import org.junit.After;
import org.junit.Test;

import standin.mallserver.MallData;

/** Registration and dispatch, isKQPay, the card pages, kqPay. */
public class QuickPaySwitchTest extends HostedTest {

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private Object lastData() {
        return host.results.get(host.results.size() - 1).getData();
    }

    /**
     * A registered method answers code 0 with its value. An unknown one answers -1 with a message
     * naming the service and the method.
     */
    @Test
    public void registeredMethodReachesImplByParamName_unknownMethodFails() {
        host.call("isKQPay", new JsonObject());
        assertEquals(1, host.results.size());
        assertEquals(0, host.results.get(0).getCode());
        assertEquals(true, lastData());

        host.call("noSuchMethod", new JsonObject());
        assertEquals(-1, host.results.get(1).getCode());
        assertEquals("no method: OrderPayService/noSuchMethod", host.results.get(1).getMsg());
    }

    @Test
    public void isKQPayFollowsStoredSetting() {
        // No stored setting and a fresh AppSetting both read as quick pay off, while the default
        // session in the previous test reads as on.
        host.storeSession(null);
        host.call("isKQPay", new JsonObject());
        assertEquals(false, lastData());

        MallData.AppSetting closed = new MallData.AppSetting();
        host.storeSession(closed);
        host.call("isKQPay", new JsonObject());
        assertEquals(false, lastData());
    }

    @Test
    public void onlinePayAndCardListPagesFollowSwitch() throws Exception {
        // In both modes these page methods start a route without answering the router, as the
        // final empty-results check shows.
        host.call("getOnlinePayActivity", new JsonObject());
        assertEquals("zenderix://page/kqpay/addBankCard?isPay=false", OrderPayHost.onlyViewed());
        host.call("getBankCardListActivityFromPayType", new JsonObject());
        assertEquals("zenderix://page/kqpay/bankCardList", OrderPayHost.onlyViewed());

        host.storeSession(new MallData.AppSetting());
        host.call("getOnlinePayActivity", new JsonObject());
        assertEquals("zenderix://page/person/bankCardBind?isPay=false&isOrder=false&forResult=false", OrderPayHost.onlyViewed());
        host.call("getBankCardListActivityFromPayType", new JsonObject());
        assertEquals("zenderix://page/person/bankCardList", OrderPayHost.onlyViewed());
        assertTrue(host.results.isEmpty());
    }

    /**
     * %s completes the card id, so 1 gives BC001. payAmount is orderAmount plus expense: 200 + 1.2
     * = 201.2.
     */
    private static final String RECHARGE = "\"RSRechargeAccount\":{\"bankCardId\":\"BC00%s\",\"expense\":1.2,"
            + "\"orderAmount\":200,\"payAmount\":201.2,\"paymentNo\":\"R100\"},\"rechargeRuleId\":\"rule-1\"";

    @Test
    public void kqPayOpensDebitAndCreditPages() throws Exception {
        // Card type 1 opens bindAndPay with the recharge rule id and requestCode 1, and stores
        // R100 as a new payment.
        host.call("kqPay", json("{\"BankCardVO\":{\"bankCardId\":\"BC001\",\"cardNo\":\"6222021001112223334\",\"cardType\":1,"
                + "\"bindMobile\":\"13800138000\"}," + String.format(RECHARGE, 1) + "}"));
        String debit = OrderPayHost.onlyViewed();
        assertTrue(debit, debit.startsWith("zenderix://page/kqpay/bindAndPay?prePay={\"bankCard\":{\"bankCardId\":\"BC001\""));
        assertTrue(debit, debit.endsWith("\"paymentNo\":\"R100\"}&isAfterPay=true&isPay=true&recharge=rule-1&requestCode=1"));
        assertEquals("R100", OrderConfirmDataHolder.getInstance().getPaymentId());
        assertTrue(OrderConfirmDataHolder.getInstance().isNewPay());

        // Card type 2 opens cardPay instead, carrying the full prePay result, and the stored pay
        // type becomes the quick-pay constant asserted below.
        host.call("kqPay", json("{\"BankCardVO\":{\"bankCardId\":\"BC002\",\"cardType\":2}," + String.format(RECHARGE, 2) + "}"));
        String credit = OrderPayHost.onlyViewed();
        assertTrue(credit, credit.startsWith("zenderix://page/kqpay/cardPay?prePay={\"bankCard\":{\"bankCardId\":\"BC002\""));
        assertTrue(credit, credit.endsWith("\"payAmount\":201.2,\"paymentNo\":\"R100\"}&requestCode=1"));
        assertEquals(ApiConstants.PayType.快钱支付.type, OrderConfirmDataHolder.getInstance().getPayType());
    }

    /**
     * A card given as a plain string is not read as a card. Nothing is started, and
     * OrderConfirmDataHolder keeps no payment number and no new-pay flag.
     */
    @Test
    public void kqPayWithBadCardJsonDoesNothing() {
        host.call("kqPay", json("{\"BankCardVO\":\"not a card\"," + String.format(RECHARGE, 1) + "}"));
        assertTrue(OrderPayHost.startedIntents().isEmpty());
        assertNull(OrderConfirmDataHolder.getInstance().getPaymentId());
        assertFalse(OrderConfirmDataHolder.getInstance().isNewPay());
    }
}
