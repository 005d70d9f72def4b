/*
 * Provides, for tests, what the host app gives the order-pay bundle. The constructor loads the
 * data file, starts MallServer on the same file and builds a HostActivity. It then writes the
 * session into the app's shared preferences, resets the router and registers the bundle plus a
 * bank-list handler. call turns JSON arguments into a router request to an OrderPayService method
 * and collects the callbacks in results. settle then runs the main looper, waiting on in-flight
 * HTTP calls and advancing the clock to delayed tasks. Other helpers read Robolectric's record of
 * dialogs, toasts, started intents and broadcasts, post a gateway notice, or point pay requests at
 * a server that answers without data.
 */
package com.mirito.shopmall.pay.orderpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirito.shopmall.pay.orderpay.bundle.Register;
import com.vellalix.RouterRules;
import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.temporary.shopcart.OrderConfirmDataHolder;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.annotations.RouterParam;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.mallserver.MallData;
import standin.mallserver.MallServer;

/**
 * The host's part, for the example and the tests: a caller's activity, the stand-in server, the
 * session the host stores, the bundle registered with the router, and the main looper run until
 * the job settles.
 */
public class OrderPayHost {

    /**
     * Default data file; the constructor reads it, and MallServer is started on it.
     */
    public static final String DATA = "src/test/resources/orderpay-example.json";
    /**
     * Router address prefix; call appends the method name.
     */
    public static final String SERVICE = ZenderixRouter.METHOD_PREFIX + "OrderPayService/";

    /** A minimal caller's activity. */
    public static class HostActivity extends BaseActivity {
        @Override
        public void onSubCreate(Bundle savedInstanceState) {
        }

        @Override
        public void reload() {
        }

        @Override
        protected String setPageName() {
            return "host";
        }
    }

    private static final Gson GSON = new Gson();
    public final MallData data;
    public final MallServer server;
    public final HostActivity activity;
    /**
     * Every callback result of every call, in arrival order; callers clear it themselves.
     */
    public final List<RouterCallback.Result<?>> results = new ArrayList<>();
    /**
     * Set only by answerWithoutData; close stops it when present.
     */
    private com.sun.net.httpserver.HttpServer withoutData;

    public OrderPayHost(String dataFile) throws Exception {
        try (Reader reader = new FileReader(dataFile)) {
            // user() and storeSession read the session from this parsed copy.
            data = GSON.fromJson(reader, MallData.class);
        }
        server = MallServer.start(new File(dataFile));
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // OrderConfirmDataHolder is a process-wide singleton, so its payment id and pay type are
        // reset to keep one test's pay flow out of the next.
        OrderConfirmDataHolder.getInstance().setPaymentId(null);
        OrderConfirmDataHolder.getInstance().setPayType(0);
        // The session is stored before the bundle registers, using the data file's appSetting.
        storeSession(data.session.appSetting);
        // Drops handlers left by an earlier host before the bundle registers again.
        ZenderixRouter.reset();
        new Register("com.mirito.shopmall.pay.orderpay");
        // The card bundle answers the bank list with the user's cards.
        ZenderixRouter.registerHandler(RouterRules.CI_LOAD_BANK_LIST, (context, url, callback) ->
                callback.callback(new RouterCallback.Result<>(0, "", GSON.toJson(user().bankCards))));
    }

    public MallData.User user() {
        // Finds the session's user among data.users by userId; a session id with no such user
        // throws.
        for (MallData.User u : data.users) {
            if (u.userId.equals(data.session.userId)) {
                return u;
            }
        }
        throw new IllegalStateException("no session user");
    }

    /** What the host app keeps for the bundles; a null setting stores none. */
    public void storeSession(MallData.AppSetting appSetting) {
        MallData.Session s = data.session;
        // clear() runs first, so no keys from an earlier session survive, and a null appSetting
        // leaves AppSetting unset. AppPayUrlInfo becomes a one-element JSON list holding the
        // server's base URL.
        activity.getSharedPreferences("vellalix_app", Context.MODE_PRIVATE).edit().clear()
                .putString("userId", s.userId).putString("token", s.token)
                .putString("defaultAddressId", s.defaultAddressId)
                .putString("AppPayUrlInfo", GSON.toJson(Collections.singletonList(server.baseUrl())))
                .putString("SettingValues", GSON.toJson(s.settings))
                .putString("AppSetting", appSetting == null ? null : GSON.toJson(appSetting))
                .commit();
    }

    /** Calls an OrderPayService method through the router; args maps @RouterParam names to JSON values. */
    public void call(String method, JsonObject args) {
        ZenderixRouter.RouteRequest request = ZenderixRouter.getClient(activity).build(SERVICE + method);
        // Every overload with this name is scanned, so parameters from all of them may be
        // attached.
        for (Method m : OrderPayService.class.getMethods()) {
            if (!m.getName().equals(method)) {
                continue;
            }
            Type[] types = m.getGenericParameterTypes();
            for (int i = 0; i < types.length; i++) {
                RouterParam param = m.getParameters()[i].getAnnotation(RouterParam.class);
                // Only annotated parameters whose name appears in args are sent; the rest are left
                // out of the request.
                JsonElement value = param == null ? null : args.get(param.value());
                if (value != null) {
                    boolean text = types[i] == String.class;
                    // A String parameter given a JSON object or array receives its raw JSON text,
                    // so {"a":1} arrives as that string. Every other value is converted by Gson to
                    // the declared generic type.
                    request.with(param.value(), text && !value.isJsonPrimitive() ? value.toString()
                            : GSON.fromJson(value, types[i]));
                }
            }
        }
        // Each callback result is appended to results, and settle lets asynchronous answers arrive
        // before call returns.
        request.navigate(results::add);
        settle();
    }

    /** startPay's argument: one submitted order, the pay type, and a "bankCardVO"/"bankCardDTO" member (checkedCard) or null. */
    public static JsonObject orderPayBean(int payType, String orderNo, String orderId, String card) {
        // Built by string concatenation, so orderNo and orderId must not contain quotes. A given
        // card is spliced in as raw JSON members after checkedCard.
        return com.google.gson.JsonParser.parseString("{\"OrderPayBean\":{\"backInfoROs\":[{\"orderNo\":\"" + orderNo
                + "\",\"orderId\":\"" + orderId + "\",\"hasSuccess\":true}],\"checkedPayType\":" + payType
                + (card == null ? "" : ",\"checkedCard\":true," + card) + "}}").getAsJsonObject();
    }

    /** Runs the main looper, letting loopback answers arrive and delayed polls come due. */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 40 s of looper time is advanced, which bounds a poll that never ends.
        long advanced = 0;
        int quiet = 0;
        while (advanced < 40_000) {
            // Due tasks run first, and any work resets the quiet count.
            if (!looper.isIdle()) {
                looper.idle();
                quiet = 0;
                continue;
            }
            // A real sleep, so HTTP worker threads can post their answers to the looper.
            sleep(10);
            // The clock moves only after 8 quiet rounds, about 80 ms, with no HTTP call running.
            if (++quiet < 8 || requestsInFlight()) {
                continue;
            }
            long next = looper.getNextScheduledTaskTime().toMillis();
            // 0 means nothing is scheduled; after 30 quiet rounds, about 300 ms, the job counts as
            // settled.
            if (next == 0) {
                if (quiet >= 30) {
                    return;
                }
                continue;
            }
            // Jumps to the next delayed task, by at least 250 ms: a poll due in 2000 ms advances
            // 2000, and one due in 100 ms advances 250.
            long step = Math.max(next - SystemClock.uptimeMillis(), 250);
            looper.idleFor(Duration.ofMillis(step));
            advanced += step;
            quiet = 0;
        }
    }

    private static boolean requestsInFlight() {
        // Reads ApiUtils's static CLIENT by reflection; its dispatcher counts the calls still
        // running.
        okhttp3.OkHttpClient client = ReflectionHelpers.getStaticField(com.vellalix.common.tools.ApiUtils.class, "CLIENT");
        return client.dispatcher().runningCallsCount() > 0;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it.
            Thread.currentThread().interrupt();
        }
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types digits on the password keypad of the latest dialog. */
    public static void typeKeys(String digits) {
        // Throws if the latest dialog has no keypad grid.
        GridView grid = latestDialog().findViewById(R.id.gv_keyboard);
        ListAdapter keys = grid.getAdapter();
        for (char c : digits.toCharArray()) {
            for (int i = 0; i < keys.getCount(); i++) {
                // Each adapter item is a map whose "num" entry is the key's label. Only the first
                // matching key is clicked, and a digit with no matching key is skipped.
                if (String.valueOf(c).equals(((Map<?, ?>) keys.getItem(i)).get("num"))) {
                    keys.getView(i, null, grid).performClick();
                    break;
                }
            }
        }
        settle();
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** The texts a person sees in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE yields nothing, and its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // TextView subclasses such as buttons count as text; their children, if any, are not
        // visited.
        if (view instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (android.widget.Toast t : shadowOf(app()).getShownToasts()) {
            texts.add(toastText(t));
        }
        return texts;
    }

    public static String toastText(android.widget.Toast toast) {
        // Reads the shadow's field named text by reflection; String.valueOf turns a missing text
        // into "null".
        return String.valueOf((Object) ReflectionHelpers.getField(Shadow.extract(toast), "text"));
    }

    public static List<Intent> startedIntents() {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so a later call sees only newer
        // starts.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            intents.add(i);
        }
        return intents;
    }

    /** The one page started since the last look, an ACTION_VIEW whose URL is given decoded. */
    public static String onlyViewed() throws Exception {
        List<Intent> started = startedIntents();
        org.junit.Assert.assertEquals(1, started.size());
        org.junit.Assert.assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
        // The URL is decoded as UTF-8, so encoded query values compare as plain text.
        return java.net.URLDecoder.decode(started.get(0).getDataString(), "UTF-8");
    }

    public static List<Intent> broadcasts() {
        // Every broadcast sent so far; unlike startedIntents, this does not consume them.
        return shadowOf(app()).getBroadcastIntents();
    }

    /** WeChat's side: the gateway tells the server that the payment went through (or failed). */
    public String gatewayNotice(String paymentNo, boolean paid) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/WeChat/Notify").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        JsonObject body = new JsonObject();
        body.addProperty("paymentNo", paymentNo);
        // resultCode SUCCESS reports the payment as paid, and FAIL as not paid.
        body.addProperty("resultCode", paid ? "SUCCESS" : "FAIL");
        c.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Returns the server's reply body; getInputStream throws IOException on an error status.
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Points the app at a pay server that answers every request with success and no data. */
    public void answerWithoutData() throws java.io.IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        withoutData = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        withoutData.createContext("/", ex -> {
            // Success with null data, the answer the confirm tests expect the poller to keep
            // asking again on.
            byte[] out = "{\"success\":true,\"message\":\"\",\"desc\":\"\",\"data\":null}".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        withoutData.start();
        // Only AppPayUrlInfo is replaced; the rest of the stored session stays as it was.
        activity.getSharedPreferences("vellalix_app", Context.MODE_PRIVATE).edit().putString("AppPayUrlInfo",
                GSON.toJson(Collections.singletonList("http://127.0.0.1:" + withoutData.getAddress().getPort()))).commit();
    }

    public void close() {
        // Stops MallServer, and stops the second server only when answerWithoutData started one.
        server.stop();
        if (withoutData != null) {
            withoutData.stop(0);
        }
    }
}
