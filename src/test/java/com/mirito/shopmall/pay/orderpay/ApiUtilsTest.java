/*
 * Drives ApiUtils.post against the test server and records, in order, what each callback of a
 * ModelCallBackTest or YJPModelCallback receives. accountInfo clears the shared list, posts, and
 * runs the main looper with OrderPayHost.settle until the answer lands. It then returns the list,
 * so each call's result holds only that call's callbacks. Every recorded entry also checks that
 * its callback ran on the main looper's thread.
 */
package com.mirito.shopmall.pay.orderpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.mirito.shopmall.pay.orderpay.bailingpay.bean.RSUserCreditAuth;
import com.vellalix.common.callback.ModelCallBackTest;
import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.rqbean.base.RQBase;
import com.vellalix.common.rsbean.RSIsSettingCode;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** ApiUtils.post and its callbacks against the stand-in server. */
public class ApiUtilsTest extends HostedTest {

    /**
     * Shared by all callbacks in a test. accountInfo clears it before each post, while
     * yjpCallbackParsesItsTypeArgument relies on it starting empty in a fresh test instance.
     */
    private final List<Object> got = new ArrayList<>();

    /** Not the account answer (its data is an object). */
    public static class TextData extends RSBase {
        /**
         * A String data field, so this model cannot take the object the account URL returns; the
         * test expects that parse failure to reach onSericeExp.
         */
        public String data;
    }

    private void add(Object o) {
        // Fails the test if a callback arrives off the main thread, for example straight from an
        // HTTP worker thread.
        assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
        got.add(o);
    }

    private List<Object> accountInfo(RQBase rq, final Class<?> model) {
        got.clear();
        // model lets the same request be parsed into different classes, which decides which
        // callback fires.
        ApiUtils.post(host.activity, ApiUrls.获取账户信息.getUrl(host.activity), rq, new ModelCallBackTest(host.activity, false) {
            @Override
            protected Class<?> getModleClass() {
                return model;
            }

            @Override
            public void onSuccess(RSBase rs) {
                add(rs);
            }

            @Override
            public void onSericeErr(RSBase rs) {
                // Service errors are recorded as "err <message> <desc>", the form the wrong-token
                // case compares against.
                add("err " + rs.message + " " + rs.desc);
            }

            @Override
            public void onSericeExp(Exception e) {
                add("exp");
            }

            @Override
            public void onNetworknotvalide() {
                add("no network");
            }
        });
        // Without settle, the HTTP answer is never delivered on the main looper and got would
        // still be empty.
        OrderPayHost.settle();
        return got;
    }

    @Test
    public void answersReachSuccessServiceErrorAndParseFailure() {
        List<Object> ok = accountInfo(new RQBase(host.activity), RSIsSettingCode.class);
        assertEquals(1, ok.size());
        // compareTo is used rather than equals so that 500 and 500.00 both pass; BigDecimal.equals
        // also compares scale.
        assertEquals(0, new java.math.BigDecimal("500").compareTo(((RSIsSettingCode) ok.get(0)).data.surplusAmount));

        RQBase wrongToken = new RQBase(host.activity);
        // A token the server does not know must produce a service error whose message is 401.
        wrongToken.token = "tk-wrong";
        assertEquals("[err 401 请先登录]", accountInfo(wrongToken, RSIsSettingCode.class).toString());

        assertEquals("[exp]", accountInfo(new RQBase(host.activity), TextData.class).toString());
    }

    @Test
    public void noServerReachesNetworkNotValid() {
        // With the server stopped, the connection fails and the callback reports no network rather
        // than an exception.
        host.close();
        assertEquals("[no network]", accountInfo(new RQBase(host.activity), RSIsSettingCode.class).toString());
    }

    @Test
    public void yjpCallbackParsesItsTypeArgument() {
        // There is no getModleClass here: the answer is parsed by the callback's generic type
        // argument, RSBaseData<RSUserCreditAuth>.
        ApiUtils.post(host.activity, ApiUrls.获取用户百凌授信信息.getUrl(host.activity), new RQBase(host.activity), new YJPModelCallback<RSBaseData<RSUserCreditAuth>>() {
            @Override
            public void success(RSBase data) {
                onData((RSBaseData<RSUserCreditAuth>) data);
            }

            @Override
            public void onError(int code, Exception e, RSBaseData<RSUserCreditAuth> data) {
                add("error " + code);
            }

            @Override
            public void onData(RSBaseData<RSUserCreditAuth> rs) {
                add(rs.data);
            }
        });
        OrderPayHost.settle();
        assertEquals(1, got.size());
        RSUserCreditAuth auth = (RSUserCreditAuth) got.get(0);
        // A delta of 0 demands exactly 3000 and 200.
        assertEquals(3000.0, auth.totalAmount, 0);
        assertEquals(200.0, auth.usedAmount, 0);
    }
}
