// Stand-in for the mall's backend, not the real server: a loopback HTTP server whose answers come from in-memory state seeded from a JSON file.
package standin.mallserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import standin.mallserver.MallData.BankCard;
import standin.mallserver.MallData.CreditAuth;
import standin.mallserver.MallData.Order;
import standin.mallserver.MallData.Payment;
import standin.mallserver.MallData.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;

public class MallServer {
    /** Pay states (PayEnums.PayState) and payment types (ApiConstants.PayType; LianLian has none, so 0). */
    public static final int UNPAID = 0, PAYING = 1, PAID = 3, FAILED = 4;
    public static final int TYPE_LIANLIAN = 0, TYPE_BALANCE = 1, TYPE_WECHAT = 2, TYPE_QUICK = 3, TYPE_BAILING = 4;
    public static final String WECHAT_PARTNER_ID = "1900000109";
    public static final String WECHAT_KEY = "standin-wechat-secret-8c1f";
    private static final BigDecimal CREDIT_CARD_FEE = new BigDecimal("0.006");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private interface Api { Object call(User user, JsonObject body); }

    private static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String desc) { super(desc); this.code = code; }
    }

    private final MallData state;
    private final HttpServer http;
    private final Map<String, Api> sessionApis = new HashMap<>();
    private final Map<String, Api> openApis = new HashMap<>();
    private int counter;

    public static MallServer start(File data) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
            return start(r);
        }
    }

    public static MallServer start(Reader data) throws IOException {
        MallServer s = new MallServer(GSON.fromJson(data, MallData.class));
        s.http.start();
        return s;
    }

    private MallServer(MallData data) throws IOException {
        state = data;
        if (state.users == null) state.users = new ArrayList<>();
        if (state.orders == null) state.orders = new ArrayList<>();
        if (state.payments == null) state.payments = new ArrayList<>();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::exchange);
        sessionApis.put("/Order/Polling", this::orderPolling);
        sessionApis.put("/Pay/AccountPay", this::accountPay);
        sessionApis.put("/QMPay/PrePay", this::quickPrePay);
        sessionApis.put("/BaiLing/Pay", this::bailingPay);
        sessionApis.put("/Pay/WeChatPay", this::weChatPay);
        sessionApis.put("/Pay/LianLianPay", this::lianLianPay);
        sessionApis.put("/Pay/Polling", (u, b) -> pollAnswer(ownPayment(u, str(data(b), "paymentId"))));
        sessionApis.put("/Pay/NewPolling", (u, b) -> pollAnswer(ownPayment(u, str(data(b), "paymentNo"))));
        sessionApis.put("/Pay/WeChatPolling", (u, b) -> map("payState", ownPayment(u, str(data(b), "payNo")).state));
        sessionApis.put("/Order/ToCashOnDelivery", this::toCashOnDelivery);
        sessionApis.put("/Account/Info", (u, b) -> map("surplusAmount", u.balance));
        sessionApis.put("/BaiLing/UserCreditAuth", (u, b) -> u.creditAuth);
        sessionApis.put("/BaiLing/CreditPageUrl", (u, b) -> baseUrl() + "/BaiLing/CreditPage?userId=" + u.userId);
        sessionApis.put("/User/AuthenDetail", (u, b) -> map("authenState", u.authState));
        openApis.put("/LLPay/ConfirmPay", (u, b) -> {
            Payment p = findPayment(str(b, "PaymentNo"));
            return map("PaymentNo", p.paymentNo, "PaymentState", p.state);
        });
        openApis.put("/WeChat/Notify", this::notifyPaid);
        openApis.put("/Gateway/Notify", this::notifyPaid);
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public MallData.Session session() {
        synchronized (state) { return state.session; }
    }

    public Payment payment(String paymentNo) {
        synchronized (state) { return find(state.payments, p -> p.paymentNo.equals(paymentNo)); }
    }

    public List<Payment> payments() {
        synchronized (state) { return new ArrayList<>(state.payments); }
    }

    public User user(String userId) {
        synchronized (state) { return find(state.users, u -> u.userId.equals(userId)); }
    }

    public Order order(String orderNo) {
        synchronized (state) { return find(state.orders, o -> o.orderNo.equals(orderNo)); }
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Api session = sessionApis.get(path), open = openApis.get(path);
        Map<String, Object> rs;
        int status = 200;
        if (session == null && open == null) {
            status = 404;
            rs = answer(false, "404", "接口不存在", null);
        } else {
            try {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                synchronized (state) {
                    User user = null;
                    if (session != null && (user = sessionUser(body)) == null) throw new Fail("401", "请先登录");
                    rs = answer(true, "", "", (session != null ? session : open).call(user, body));
                }
            } catch (Fail f) {
                rs = answer(false, f.code, f.getMessage(), null);
            } catch (RuntimeException e) {
                rs = answer(false, "400", "请求格式错误", null);
            }
        }
        byte[] out = GSON.toJson(rs).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private User sessionUser(JsonObject body) {
        String token = str(body, "token"), userId = str(body, "userId");
        if (token == null || token.isEmpty()) return null;
        User u = find(state.users, x -> token.equals(x.token));
        return u == null || (userId != null && !userId.isEmpty() && !userId.equals(u.userId)) ? null : u;
    }

    private Object orderPolling(User user, JsonObject body) {
        List<Object> out = new ArrayList<>();
        for (String no : strings(body.get("datas"))) {
            Order o = find(state.orders, x -> x.orderNo.equals(no) && x.userId.equals(user.userId));
            if (o != null) out.add(map("orderNo", o.orderNo, "orderId", o.orderId, "hasSuccess", true,
                    "backMessage", "订单提交成功", "orderState", 1));
        }
        return out;
    }

    private Object accountPay(User user, JsonObject body) {
        JsonObject d = data(body);
        if (!Objects.equals(user.payPassword, str(d, "password"))) throw new Fail("400001", "支付密码错误");
        List<Order> orders = payable(user, strings(d.get("payOrderIds")));
        BigDecimal total = total(orders);
        if (user.balance.compareTo(total) < 0) throw new Fail("400002", "余额不足");
        user.balance = user.balance.subtract(total);
        Payment p = newPayment(user, TYPE_BALANCE, UNPAID, orders, BigDecimal.ZERO, null);
        markPaid(p);
        return pollAnswer(p);
    }

    private Object quickPrePay(User user, JsonObject body) {
        JsonObject d = data(body);
        JsonObject c = d.has("bankCard") && d.get("bankCard").isJsonObject() ? d.getAsJsonObject("bankCard") : null;
        if (c == null) throw new Fail("400", "请选择银行卡");
        String id = str(c, "bankCardId"), cardNo = str(c, "cardNo");
        BankCard card = find(user.bankCards, x -> x.bankCardId.equals(id));
        if (card == null) card = find(user.bankCards, x -> x.cardNo.equals(cardNo));
        if (card == null && (cardNo == null || cardNo.isEmpty())) throw new Fail("400", "银行卡信息不完整");
        if (card != null && !Objects.equals(card.bindMobile, str(c, "phoneNo"))) throw new Fail("1001", "银行卡预留手机号不符");
        List<Order> orders = payable(user, strings(d.get("payOrderIds")));
        int cardType = card != null ? card.cardType : (c.has("cardType") ? c.get("cardType").getAsInt() : 0);
        BigDecimal amount = total(orders);
        BigDecimal fee = cardType == 2 ? amount.multiply(CREDIT_CARD_FEE).setScale(2, RoundingMode.HALF_UP)
                : BigDecimal.ZERO.setScale(2);
        Payment p = newPayment(user, TYPE_QUICK, UNPAID, orders, fee, card != null ? card.bankCardId : "");
        return map("bankCardId", p.bankCardId, "expense", p.expense, "orderAmount", p.orderAmount,
                "payAmount", p.payAmount, "paymentNo", p.paymentNo);
    }

    private Object bailingPay(User user, JsonObject body) {
        CreditAuth ca = user.creditAuth;
        if (ca == null || ca.accountState != 1) throw new Fail("400", "未开通白条");
        if (ca.authState != 2) throw new Fail("400", "白条授信未通过");
        List<Order> orders = payable(user, strings(body.get("datas")));
        if (nz(ca.totalAmount).subtract(nz(ca.usedAmount)).compareTo(total(orders)) < 0) throw new Fail("400", "白条可用额度不足");
        Payment p = newPayment(user, TYPE_BAILING, UNPAID, orders, BigDecimal.ZERO, null);
        return map("paymentNo", p.paymentNo, "targetUrl", baseUrl() + "/BaiLing/Cashier?paymentNo=" + p.paymentNo);
    }

    private Object weChatPay(User user, JsonObject body) {
        JsonObject d = data(body);
        Payment p = newPayment(user, TYPE_WECHAT, UNPAID, payable(user, strings(d.get("orderIds"))), BigDecimal.ZERO, null);
        Map<String, String> pack = new TreeMap<>();
        pack.put("appid", str(d, "appId"));
        pack.put("partnerid", WECHAT_PARTNER_ID);
        pack.put("prepayid", "wx" + p.paymentNo + Long.toHexString(System.nanoTime()));
        pack.put("package", "Sign=WXPay");
        pack.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pack.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pack.put("sign", weChatSign(pack));
        return map("paymentNo", p.paymentNo, "paramPack", pack);
    }

    private Object lianLianPay(User user, JsonObject body) {
        JsonObject d = data(body);
        List<Order> orders = payable(user, strings(d.get("payOrderIds")));
        BigDecimal amount = d.has("payAmount") && !d.get("payAmount").isJsonNull() ? d.get("payAmount").getAsBigDecimal() : null;
        if (amount == null || amount.compareTo(total(orders)) != 0) throw new Fail("400", "支付金额与订单金额不符");
        String cardId = str(d, "bankCardId");
        if (cardId != null && !cardId.isEmpty() && find(user.bankCards, x -> x.bankCardId.equals(cardId)) == null)
            throw new Fail("400", "银行卡不存在");
        Payment p = newPayment(user, TYPE_LIANLIAN, PAYING, orders, BigDecimal.ZERO, cardId);
        return map("paymentNo", p.paymentNo, "paramPack", map("no_order", p.paymentNo, "money_order", p.payAmount.toPlainString()));
    }

    private Object toCashOnDelivery(User user, JsonObject body) {
        JsonArray items = body.has("datas") && body.get("datas").isJsonArray() ? body.getAsJsonArray("datas") : new JsonArray();
        if (items.isEmpty()) throw new Fail("400", "订单不存在");
        List<Order> orders = new ArrayList<>();
        for (JsonElement e : items) {
            String no = str(e.getAsJsonObject(), "orderNo");
            Order o = find(state.orders, x -> x.orderNo.equals(no) && x.userId.equals(user.userId));
            if (o == null) throw new Fail("400", "订单不存在");
            if (o.paid) throw new Fail("400", "订单已支付");
            orders.add(o);
        }
        for (int i = 0; i < orders.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            orders.get(i).payType = item.get("payType").getAsInt();
            if (item.has("payMode")) orders.get(i).payMode = item.get("payMode").getAsInt();
        }
        return null;
    }

    private Object notifyPaid(User ignored, JsonObject body) {
        Payment p = findPayment(str(body, "paymentNo"));
        if (p.state == PAID || p.state == FAILED) throw new Fail("400", "支付单已完成");
        String result = str(body, "resultCode");
        if ("SUCCESS".equals(result)) markPaid(p);
        else if ("FAIL".equals(result)) p.state = FAILED;
        else throw new Fail("400", "resultCode 无效");
        return pollAnswer(p);
    }

    /** Upper-case hex MD5 of the non-null fields except "sign", sorted by key as k=v joined by &, plus "&key=" + WECHAT_KEY. */
    public static String weChatSign(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (e.getValue() != null && !e.getKey().equals("sign")) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(WECHAT_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<Order> payable(User user, List<String> orderIds) {
        if (orderIds.isEmpty()) throw new Fail("400", "订单不存在");
        List<Order> orders = new ArrayList<>();
        for (String id : new LinkedHashSet<>(orderIds)) {
            Order o = find(state.orders, x -> x.orderId.equals(id) && x.userId.equals(user.userId));
            if (o == null) throw new Fail("400", "订单不存在");
            if (o.paid) throw new Fail("400", "订单已支付");
            orders.add(o);
        }
        return orders;
    }

    private Payment newPayment(User user, int type, int paymentState, List<Order> orders, BigDecimal fee, String bankCardId) {
        Payment p = new Payment();
        do { p.paymentNo = "P" + (++counter); } while (find(state.payments, x -> x.paymentNo.equals(p.paymentNo)) != null);
        p.userId = user.userId;
        p.type = type;
        p.state = paymentState;
        p.bankCardId = bankCardId;
        p.orderAmount = total(orders);
        p.expense = fee.setScale(2, RoundingMode.HALF_UP);
        p.payAmount = p.orderAmount.add(p.expense);
        for (Order o : orders) p.orderIds.add(o.orderId);
        state.payments.add(p);
        return p;
    }

    private void markPaid(Payment p) {
        p.state = PAID;
        for (Order o : state.orders) if (p.orderIds.contains(o.orderId)) o.paid = true;
        User u = find(state.users, x -> x.userId.equals(p.userId));
        if (p.type == TYPE_BAILING && u != null && u.creditAuth != null)
            u.creditAuth.usedAmount = nz(u.creditAuth.usedAmount).add(p.orderAmount);
    }

    private Payment findPayment(String paymentNo) {
        Payment p = find(state.payments, x -> x.paymentNo.equals(paymentNo));
        if (p == null) throw new Fail("400", "支付单不存在");
        return p;
    }

    private Payment ownPayment(User user, String paymentNo) {
        Payment p = findPayment(paymentNo);
        if (!p.userId.equals(user.userId)) throw new Fail("400", "支付单不存在");
        return p;
    }

    private static Object pollAnswer(Payment p) { return map("paymentState", p.state, "paymentNo", p.paymentNo); }

    private static BigDecimal total(List<Order> orders) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Order o : orders) sum = sum.add(o.amount);
        return sum;
    }

    private static BigDecimal nz(BigDecimal v) { return v == null ? BigDecimal.ZERO : v; }

    private static <T> T find(List<T> list, java.util.function.Predicate<T> test) {
        if (list != null) for (T t : list) if (test.test(t)) return t;
        return null;
    }

    private static JsonObject data(JsonObject body) {
        return body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        return out;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> answer(boolean success, String message, String desc, Object data) {
        return map("success", success, "message", message, "desc", desc, "data", data);
    }
}
