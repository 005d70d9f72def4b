/*
 * Sends an analytics event from the order-complete page that records which pay method the user
 * picked to continue paying. The single instance is created lazily on the first getInstance call,
 * without locking.
 */
package com.mirito.shopmall.pay.orderpay.base;

import com.vellalix.common.agentbean.Arg;
import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;

public class OrderCompleteArgUtils {

    private static final String PAGE_ID = "OrderComplete";

    private static OrderCompleteArgUtils instance;

    public static OrderCompleteArgUtils getInstance(){
        if (instance == null) {
            instance = new OrderCompleteArgUtils();
        }
        return instance;
    }

    /**
     * 上报选择的继续付款方式
     * @param payType 付款方式
     */
    public void reportPayTypeSelected(int payType) {
        Arg arg = new Arg.Builder().put("PayType", payType).build();
        // The event id joins the page id and the suffix, giving "OrderComplete_OrderSubmit", and
        // the page id is also set on the event separately.
        EvenBaseArg evenArg = new EvenBaseArg(PAGE_ID + "_OrderSubmit", "选择继续付款方式", arg.getArgs());
        evenArg.setPageID(PAGE_ID);
        YJPAgent.onEvent(evenArg);
    }

}
