package com.mirito.shopmall.pay.orderpay;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test runs against its own host: the caller's activity, the stand-in server and the registered bundle. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTest {

    protected OrderPayHost host;

    @Before
    public void startHost() throws Exception {
        host = new OrderPayHost(OrderPayHost.DATA);
    }

    @After
    public void stopHost() {
        host.close();
    }
}
