/*
 * Drives showPayTypeDialog through the shared host and checks the dialog it shows: its rows, tick
 * marks and card list, and what its OK, back, close and add-card controls do. show builds a
 * PayDialogBean from the host's order data and keeps the newest dialog in pay. Every other dialog
 * helper reads from that dialog, so each test calls show before anything else. Rows are found by
 * their displayed name, and a tick is recognised by the ic_gou image. Payments, router results and
 * started intents are read back from the host and its server to see what a confirmed choice
 * caused.
 */
package com.mirito.shopmall.pay.orderpay;

import static com.mirito.shopmall.pay.orderpay.OrderPayHost.click;
import static com.mirito.shopmall.pay.orderpay.OrderPayHost.startedIntents;
import static com.mirito.shopmall.pay.orderpay.OrderPayHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellalix.common.base.SinglePageWebViewActivity;
import com.vellalix.common.model.WebModel;
import com.vellalix.common.temporary.pay.PayTypeDialogCallbackEntity;
import com.zenderix.router.RouterCallback;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.mallserver.MallData;

/** showPayTypeDialog: rows, choice, card list, OK branches, auth gate. */
public class PayTypeDialogTest extends HostedTest {

    /**
     * Set by show to the newest dialog after the call. list, names, row, card and ok all read from
     * it, so they only make sense after show has run.
     */
    private Dialog pay;

    /** extra: more PayDialogBean fields. */
    private void show(String types, String extra, String... orderNos) {
        // The extra members are wrapped in braces, so extra must be empty or a comma-separated run
        // of JSON members such as "fromOrderComplete":true. The keys added below overwrite any
        // member of the same name.
        JsonObject bean = JsonParser.parseString("{" + extra + "}").getAsJsonObject();
        JsonArray ids = new JsonArray(), orders = new JsonArray();
        double amount = 0;
        // Orders are taken in the order of host.data.orders, not the order of orderNos. Order
        // numbers missing from the data are skipped without error, which leaves the lists and the
        // amount short.
        for (MallData.Order o : host.data.orders) {
            if (Arrays.asList(orderNos).contains(o.orderNo)) {
                // Amount is written unquoted from the order's own text form, so it lands in the
                // JSON as a number.
                orders.add(JsonParser.parseString(String.format("{\"orderId\":\"%s\",\"orderNo\":\"%s\",\"Amount\":%s,"
                        + "\"PayMode\":%d,\"createTime\":\"%s\"}", o.orderId, o.orderNo, o.amount, o.payMode, o.createTime)));
                ids.add(o.orderId);
                // mOrderAmount is the plain sum over the matched orders. For the single order used
                // in the first test it is 899, which the dialog shows as ¥899.00.
                amount += o.amount.doubleValue();
            }
        }
        // types is JSON array text of pay-type indexes. The dialog offers one row per index, in
        // the array's order, as the first test shows.
        bean.add("payTypeIndexs", JsonParser.parseString(types));
        bean.add("orderIdList", ids);
        bean.addProperty("mOrderAmount", amount);
        bean.add("payOrderList", orders);
        JsonObject args = new JsonObject();
        args.add("PayDialogBean", bean);
        // latestDialog is read straight after the call, so pay is whichever dialog the call showed
        // last.
        host.call("showPayTypeDialog", args);
        pay = OrderPayHost.latestDialog();
    }

    private RecyclerView list(int id) {
        return pay.findViewById(id);
    }

    /**
     * Collects the first text of every laid-out row of the pay-type list, in child order. row and
     * the name-based assertions depend on this order matching the displayed rows.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        RecyclerView rows = list(R.id.rv_pay_type);
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(texts(rows.getChildAt(i)).get(0));
        }
        return names;
    }

    private View row(String name) {
        // indexOf gives -1 for a name that is not shown, and getChildAt then returns null. Tapping
        // or checking an absent row therefore fails with an exception rather than an assertion
        // message.
        return list(R.id.rv_pay_type).getChildAt(names().indexOf(name));
    }

    private View card(int i) {
        return list(R.id.rv_bank_card_list).getChildAt(i);
    }

    /**
     * A row counts as ticked only when its right-hand image is a BitmapDrawable that Robolectric
     * records as made from R.drawable.ic_gou. No drawable, or any other image, reads as unticked.
     * Card rows use the same image id, so this also works for card(i).
     */
    private static boolean ticked(View row) {
        Drawable d = ((ImageView) row.findViewById(R.id.img_right_action)).getDrawable();
        return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() == R.drawable.ic_gou;
    }

    private void tap(String name) {
        click(row(name));
    }

    private void ok() {
        click(pay.findViewById(R.id.btn_ok_dialog));
    }

    /**
     * Asserts the server holds exactly one payment of the given type, so a test using it must not
     * have caused any earlier payment.
     */
    private MallData.Payment onlyPayment(int type) {
        List<MallData.Payment> all = host.server.payments();
        assertEquals(1, all.size());
        assertEquals(type, all.get(0).type);
        return all.get(0);
    }

    /**
     * Reads the newest router result rather than the first, because showing the dialog already
     * produced one. Its data must be a PayTypeDialogCallbackEntity whose result text is a JSON
     * object.
     */
    private JsonObject lastResult(int code) {
        RouterCallback.Result<?> last = host.results.get(host.results.size() - 1);
        assertEquals(code, last.getCode());
        return JsonParser.parseString(((PayTypeDialogCallbackEntity) last.getData()).getResult()).getAsJsonObject();
    }

    /**
     * Data strings are URL-decoded as UTF-8 so route parameters, such as the prePay JSON, can be
     * compared as readable text.
     */
    private static List<String> startedUrls() {
        List<String> urls = new ArrayList<>();
        for (Intent i : startedIntents()) {
            urls.add(URLDecoder.decode(i.getDataString(), StandardCharsets.UTF_8));
        }
        return urls;
    }

    /**
     * With all six indexes offered, the rows follow index order. The balance row is dimmed to half
     * opacity because the 500.00 available balance is below the 899.00 due. WeChat starts as the
     * only ticked row, so pressing OK at once pays by type 2.
     */
    @Test
    public void showsAmountAndRowsInOrder_balanceDimsWhenShort_weChatPrecheckedPaysOnOk() {
        show("[1,2,3,4,5,6]", "", "SO20240501003");
        // Showing alone answers the router once with code 0, and that answer carries the same
        // Dialog object that latestDialog returned.
        assertEquals(1, host.results.size());
        assertEquals(0, host.results.get(0).getCode());
        assertSame(pay, ((PayTypeDialogCallbackEntity) host.results.get(0).getData()).getDialog().getDialog());
        assertTrue(pay.isShowing());
        assertEquals("¥899.00", ((TextView) pay.findViewById(R.id.tv_pay_amount)).getText().toString());
        assertEquals(Arrays.asList("余额支付", "微信支付", "快捷支付", "白条支付", "微信网页支付", "货到付款"), names());
        View balance = row("余额支付");
        assertEquals("可用余额¥500.00", ((TextView) balance.findViewById(R.id.tv_sur_amount)).getText().toString());
        assertEquals(0.5f, balance.getAlpha(), 0f);
        // The row name is the failure message, so a wrong tick reports which row broke.
        for (String name : names()) {
            assertEquals(name, name.equals("微信支付"), ticked(row(name)));
        }

        ok();
        assertFalse(pay.isShowing());
        // OK closes the dialog and records one type-2 payment covering only order id O1003.
        assertEquals(Collections.singletonList("O1003"), onlyPayment(2).orderIds);
    }

    /**
     * Ticks are single choice: a refused tap keeps the old tick, and an accepted one moves it.
     * With fromOrderComplete set, each tap is logged under the YJPAgent tag, refused taps
     * included, so the three taps give PayType 1, 6 and 2 in tap order.
     */
    @Test
    public void choiceIsSingle_balanceRefusesShortAmount_fromOrderCompleteReportsTaps() {
        show("[1,2,6]", "\"fromOrderComplete\":true", "SO20240501003");
        tap("余额支付");
        // The 500.00 balance is short of 899.00, so the tap is refused with a toast and WeChat
        // keeps its tick.
        assertEquals(Collections.singletonList("当前余额不足以完成本次支付，请选择其他付款方式"), OrderPayHost.toasts());
        assertFalse(ticked(row("余额支付")));
        assertTrue(ticked(row("微信支付")));

        tap("货到付款");
        assertTrue(ticked(row("货到付款")));
        assertFalse(ticked(row("微信支付")));
        // WeChat is not installed on this device: the choice stays.
        tap("微信支付");
        assertEquals("您还未安装微信客户端,请先安装微信客户端", OrderPayHost.toasts().get(1));
        assertTrue(ticked(row("货到付款")));

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YJPAgent")) {
            // Each log message is cut down to its eventId followed by the contents of its args
            // braces, for example "OrderComplete_OrderSubmit PayType=1".
            events.add(item.msg.replaceAll(".*eventId=(\\S+).*args=\\{(.*)}", "$1 $2"));
        }
        assertEquals(Arrays.asList("OrderComplete_OrderSubmit PayType=1", "OrderComplete_OrderSubmit PayType=6",
                "OrderComplete_OrderSubmit PayType=2"), events);
    }

    /**
     * Bailing (type 4) is refused while the user has no credit record and accepted once
     * updateCreditAuth has run. OK then records a type-4 payment and opens the cashier page for
     * that payment number.
     */
    @Test
    public void bailingRefusedWithoutCreditRecord_chosenWithIt_okPaysBailing() {
        show("[2,4]", "", "SO20240501001");
        tap("白条支付");
        assertEquals(Collections.singletonList("暂未开通白条支付，请选择其它支付方式"), OrderPayHost.toasts());
        assertTrue(ticked(row("微信支付")));

        // Called with empty arguments between the two taps. After it the same tap is accepted,
        // which this test relies on.
        host.call("updateCreditAuth", new JsonObject());
        tap("白条支付");
        assertFalse(ticked(row("微信支付")));
        ok();
        MallData.Payment p = onlyPayment(4);
        assertEquals(Collections.singletonList("O1001"), p.orderIds);
        // The cashier URL is the server base URL plus /BaiLing/Cashier, with the new payment
        // number as its only parameter.
        assertEquals(Collections.singletonList(host.server.baseUrl() + "/BaiLing/Cashier?paymentNo=" + p.paymentNo), startedUrls());
    }

    /**
     * Tapping quick pay swaps the pay-type list for a card list of two cards plus an add-card row.
     * Going back restores the list and drops the chosen card. No pay type is then ticked, so OK
     * only toasts and keeps the dialog open. The add-card row starts the add-card route with
     * requestCode 1099 and closes the dialog.
     */
    @Test
    public void quickPayOpensCardList_backClearsCard_okWithNothingStaysOpen_addCardStartsRoute() {
        show("[2,3]", "", "SO20240501001");
        tap("快捷支付");
        RecyclerView cards = list(R.id.rv_bank_card_list);
        assertEquals(View.VISIBLE, cards.getVisibility());
        assertEquals(View.GONE, list(R.id.rv_pay_type).getVisibility());
        assertEquals(3, cards.getChildCount());
        // Each card row shows the bank name, then the card kind with the last four digits of the
        // card number.
        assertEquals(Arrays.asList("中国工商银行", "储蓄卡(3334)"), texts(card(0)));
        assertEquals(Arrays.asList("招商银行", "信用卡(5678)"), texts(card(1)));
        assertEquals(Collections.singletonList("添加银行卡"), texts(card(2)));

        click(card(1));
        assertTrue(ticked(card(1)));
        click(pay.findViewById(R.id.image_back));
        assertEquals(View.VISIBLE, list(R.id.rv_pay_type).getVisibility());
        assertEquals(View.GONE, cards.getVisibility());
        // The quick-pay tap moved the tick off WeChat, and going back does not restore it, so
        // nothing is chosen now.
        assertFalse(ticked(row("微信支付")));
        ok();
        assertEquals(Collections.singletonList("请选择付款方式"), OrderPayHost.toasts());
        assertTrue(pay.isShowing());

        tap("快捷支付");
        // Reopening the card list shows neither card ticked, which proves back cleared the card
        // chosen before.
        assertFalse(ticked(card(0)) || ticked(card(1)));
        click(card(2));
        assertEquals(Collections.singletonList("zenderix://page/kqpay/addBankCard?isPay=true&requestCode=1099"), startedUrls());
        assertFalse(pay.isShowing());
    }

    /**
     * A bankCardId in the bean opens the card list straight away with that card ticked. OK then
     * records a type-3 payment for that card and starts bindAndPay with isAfterPay, requestCode
     * 274 and the new payment number, closing the dialog.
     */
    @Test
    public void presetCardOpensCardListChecked_okPrePaysWithIt() {
        show("[2,3]", "\"bankCardId\":\"BC001\"", "SO20240501001");
        assertEquals(View.VISIBLE, list(R.id.rv_bank_card_list).getVisibility());
        assertTrue(ticked(card(0)));
        assertFalse(ticked(card(1)));

        ok();
        MallData.Payment p = onlyPayment(3);
        assertEquals("BC001", p.bankCardId);
        assertEquals(Collections.singletonList("O1001"), p.orderIds);
        List<String> urls = startedUrls();
        assertEquals(1, urls.size());
        assertTrue(urls.get(0).startsWith("zenderix://page/kqpay/bindAndPay?prePay={\"bankCard\":{\"bankCardId\":\"BC001\""));
        assertTrue(urls.get(0).endsWith("\"paymentNo\":\"" + p.paymentNo + "\"}&isAfterPay=true&isPay=true&recharge=&requestCode=274"));
        assertFalse(pay.isShowing());
    }

    /**
     * Same preset card, but the stored setting is a fresh AppSetting with only openBLPay turned
     * on, which per this test's name leaves quick pay closed. The card is still ticked, yet OK
     * only asks for a pay type and nothing is posted.
     */
    @Test
    public void presetCardWithQuickPayClosed_okAsksForAPayTypeAndStaysOpen() {
        MallData.AppSetting closed = new MallData.AppSetting();
        closed.openBLPay = true;
        host.storeSession(closed);
        show("[2,3]", "\"bankCardId\":\"BC001\"", "SO20240501001");
        assertTrue(ticked(card(0)));
        ok();
        assertEquals(Collections.singletonList("请选择付款方式"), OrderPayHost.toasts());
        assertTrue(pay.isShowing());
        assertTrue(host.server.payments().isEmpty());
    }

    /**
     * Order O1001 costs 128.50, which is within the 500.00 balance, so the balance row is at full
     * opacity and accepts the tap. OK opens a separate password keypad. The right password yields
     * a second router result with payType 1 and leaves 500.00 - 128.50 = 371.50.
     */
    @Test
    public void balanceOkOpensKeypad_passwordPays() {
        show("[1,2]", "", "SO20240501001");
        assertEquals(1.0f, row("余额支付").getAlpha(), 0f);
        tap("余额支付");
        assertTrue(ticked(row("余额支付")));
        ok();
        Dialog keypad = OrderPayHost.latestDialog();
        assertNotSame(pay, keypad);
        assertTrue(keypad.isShowing());

        OrderPayHost.typeKeys("123456");
        // There are two results: the one from showing the dialog and the pay result.
        assertEquals(2, host.results.size());
        JsonObject result = lastResult(0);
        assertEquals(0, result.get("code").getAsInt());
        assertEquals(1, result.getAsJsonObject("payResult").get("payType").getAsInt());
        assertFalse(keypad.isShowing());
        assertEquals(Collections.singletonList("O1001"), onlyPayment(1).orderIds);
        assertEquals("371.50", host.server.user("U1001").balance.toPlainString());
    }

    /**
     * Cash on delivery records no payment. OK changes the pay type of only the shown order to 6 at
     * the server, leaves the other order at 1, and reports payType and orderNo back.
     */
    @Test
    public void cashOnDeliveryOkChangesPayTypeAtServer() {
        show("[2,6]", "", "SO20240501002");
        tap("货到付款");
        ok();
        assertEquals(6, host.server.order("SO20240501002").payType);
        assertEquals(1, host.server.order("SO20240501001").payType);
        JsonObject result = lastResult(0);
        assertEquals(6, result.getAsJsonObject("payResult").get("payType").getAsInt());
        assertEquals("SO20240501002", result.getAsJsonObject("payResult").get("orderNo").getAsString());
        assertFalse(pay.isShowing());
    }

    /**
     * Orders O1002 and O1003 are both shown. The started web page gets a URL whose template values
     * are filled with the session token, the address id, O1002 alone and its 66.00 amount. It also
     * gets a Referer header made of the URL's scheme, host and port.
     */
    @Test
    public void weChatWebOkOpensWebPageWithFilledUrlAndReferer() {
        show("[2,5]", "", "SO20240501002", "SO20240501003");
        tap("微信网页支付");
        ok();
        List<Intent> started = startedIntents();
        assertEquals(1, started.size());
        assertEquals(SinglePageWebViewActivity.class.getName(), started.get(0).getComponent().getClassName());
        WebModel web = (WebModel) started.get(0).getSerializableExtra("web_data");
        assertEquals("http://127.0.0.1:8080/wxpay/index.html?token=tk-U1001-5f2a9c&addressId=A2001&orderIds=O1002"
                + "&totalPayableAmount=66.00&placeOrderTime=2024-05-01 10:05:00", web.getUrl());
        assertEquals(Collections.singletonMap("Referer", "http://127.0.0.1:8080"), web.getExtraHeaders());
        assertFalse(pay.isShowing());
    }

    /**
     * The stored template carries placeholder values: token=1, empty fields and
     * totalPayableAmount=0. Each one is replaced inside its own parameter, giving exactly the same
     * URL as the default template in the previous test.
     */
    @Test
    public void weChatWebFillsEmptyOrShortTemplateValuesOnlyInTheirOwnParameters() {
        host.data.session.settings.put("WeChatWebPayUrl", "http://127.0.0.1:8080/wxpay/index.html?token=1&addressId="
                + "&orderIds=&totalPayableAmount=0&placeOrderTime=");
        // Re-storing the session after editing its settings map is what lets the dialog see the
        // new template.
        host.storeSession(host.data.session.appSetting);
        show("[2,5]", "", "SO20240501002");
        tap("微信网页支付");
        ok();
        WebModel web = (WebModel) startedIntents().get(0).getSerializableExtra("web_data");
        assertEquals("http://127.0.0.1:8080/wxpay/index.html?token=tk-U1001-5f2a9c&addressId=A2001&orderIds=O1002"
                + "&totalPayableAmount=66.00&placeOrderTime=2024-05-01 10:05:00", web.getUrl());
    }

    /**
     * authState 0 makes the quick-pay row show a certification link. Tapping it starts
     * certificationFirst with requestCode 8224 instead of opening the card list, and the dialog
     * closes.
     */
    @Test
    public void unapprovedAuthStartsCertificationAndCloses() {
        host.server.user("U1001").authState = 0;
        show("[2,3]", "", "SO20240501001");
        assertTrue(texts(row("快捷支付")).contains("立即认证>>"));
        tap("快捷支付");
        assertEquals(Collections.singletonList("zenderix://page/person/certificationFirst?isPay=false&requestCode=8224"), startedUrls());
        assertFalse(pay.isShowing());
    }

    /**
     * authState 1 makes the quick-pay tap only toast. Nothing is started, the pay-type list stays
     * visible and the dialog stays open until img_close is clicked.
     */
    @Test
    public void pendingReviewOnlyToasts_closeButtonCloses() {
        host.server.user("U1001").authState = 1;
        show("[2,3]", "", "SO20240501001");
        tap("快捷支付");
        assertEquals(Collections.singletonList("您的实名认证正在审核中，请耐心等待！审核通过后，即可使用在线支付。"), OrderPayHost.toasts());
        assertTrue(startedIntents().isEmpty());
        assertEquals(View.VISIBLE, list(R.id.rv_pay_type).getVisibility());
        assertTrue(pay.isShowing());

        click(pay.findViewById(R.id.img_close));
        assertFalse(pay.isShowing());
    }
}
