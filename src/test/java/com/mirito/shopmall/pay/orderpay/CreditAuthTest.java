/*
 * Exercises the credit-authorization calls of OrderPayService through the host's router: reading
 * the stored record, refreshing it from the server, clearing it and opening the credit page.
 * creditRecord clears the results, calls getRSUserCreditAuth, checks the code is 0 and returns the
 * data. That data is the stored record as JSON text, or the text "null" when nothing is stored.
 */
package com.mirito.shopmall.pay.orderpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** clearCreditAuth, getRSUserCreditAuth, updateCreditAuth, opeanCreditAuthUrl. */
public class CreditAuthTest extends HostedTest {


    private Object creditRecord() {
        host.results.clear();
        host.call("getRSUserCreditAuth", new JsonObject());
        assertEquals(0, host.results.get(0).getCode());
        return host.results.get(0).getData();
    }

    @Test
    public void updateStoresServerRecord_clearRemovesIt() {
        // Nothing is stored at the start, so the record reads as the string "null", not as a null
        // reference.
        assertEquals("null", creditRecord());

        host.results.clear();
        host.call("updateCreditAuth", new JsonObject());
        assertEquals(1, host.results.size());
        assertEquals(0, host.results.get(0).getCode());
        // After updateCreditAuth succeeds, the stored record is the server's credit record for the
        // session user, serialized as JSON.
        assertEquals("{\"accountState\":1,\"authState\":2,\"authTime\":\"2024-03-01 10:00:00\","
                + "\"totalAmount\":3000.0,\"usedAmount\":200.0}", creditRecord());

        host.call("clearCreditAuth", new JsonObject());
        assertEquals("null", creditRecord());
    }

    @Test
    public void updateWithoutServerRecordKeepsStoredOneAndDoesNotAnswer() {
        host.call("updateCreditAuth", new JsonObject());
        // Removing the server's record makes the next update find nothing. That update then sends
        // no result and leaves the earlier stored record in place.
        host.server.user("U1001").creditAuth = null;
        host.results.clear();
        host.call("updateCreditAuth", new JsonObject());
        assertTrue(host.results.isEmpty());
        assertTrue(String.valueOf(creditRecord()).contains("\"totalAmount\":3000.0"));
    }

    @Test
    public void creditPageOpensOnlyForNonEmptyUrl() {
        host.call("opeanCreditAuthUrl", new JsonObject());
        List<Intent> started = OrderPayHost.startedIntents();
        assertEquals(1, started.size());
        assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
        // The page URL carries the session user's id as its userId query parameter.
        assertEquals(host.server.baseUrl() + "/BaiLing/CreditPage?userId=U1001", started.get(0).getDataString());
        assertTrue(host.results.isEmpty());

        // With the stored token replaced, the call must start no page at all.
        host.activity.getSharedPreferences("vellalix_app", 0).edit().putString("token", "expired").commit();
        host.call("opeanCreditAuthUrl", new JsonObject());
        assertTrue(OrderPayHost.startedIntents().isEmpty());
    }
}
