/*
 * Polls the server for a batch of orders and sorts them into succeeded and unfinished.
 * startPolling queues MSG_START, resets successList and pollCount and posts the first query. Each
 * answered query moves orders flagged hasSuccess from pendingOrderNos into successList. It then
 * schedules MSG_POLL after DELAY_MILLIS, or queues MSG_DONE once nothing is pending. When
 * pollCount reaches MAX_POLL_COUNT with orders left, MSG_PARTIAL reports the successes together
 * with placeholder entries for the rest. Listener calls and dialog changes all run on the main
 * looper.
 */
package com.mirito.shopmall.pay.orderpay.base.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.base.BasePresenter;
import com.vellalix.common.callback.ModelCallBackTest;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rsbean.OrderBackInfoRO;
import com.vellalix.common.rsbean.RSGetOrderBackInfo;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class QueryOrderPresenter extends BasePresenter {
    private Context context;
    private BaseActivity activity;
    /**
     * Grows across the polls of one run and is handed to the listener as is. startPolling replaces
     * it with a new list.
     */
    private List<OrderBackInfoRO> successList = new ArrayList<>();
    /**
     * After pollOrders this is the very list the caller passed in, so removing succeeded orders
     * also shrinks the caller's list.
     */
    private List<String> pendingOrderNos = new ArrayList<>();
    private int pollCount = 0;
    private RQDatas<String> request;

    private static final int DELAY_MILLIS = 2000; //毫秒
    private static final int MSG_POLL = 0; //  轮询
    private static final int MSG_PARTIAL = 1; //部分订单轮询未完成
    private static final int MSG_DONE = 2; //得出最后结果
    private static final int MSG_START = -1; //开始状态
    private static final int MAX_POLL_COUNT = 6; //最大轮询次数
    private QueryOrderListener listener;

    /**
     * Bound to the main looper, so messages are handled on the UI thread whichever thread the
     * network callback runs on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START:
                    if (listener != null) {
                        listener.onStart();
                    }
                    activity.setProgersssDialogVisible(true);
                    break;
                case MSG_POLL:
                    // Example: six answered queries raise pollCount to 6. The next MSG_POLL finds
                    // 6 < 6 false and ends the run, with MSG_PARTIAL while any order is still
                    // pending.
                    if (pollCount < MAX_POLL_COUNT) {
                        pollOrders(pendingOrderNos);
                    } else {
                        if (!pendingOrderNos.isEmpty()) {
                            handler.sendEmptyMessage(MSG_PARTIAL);
                        } else {
                            handler.sendEmptyMessage(MSG_DONE);
                        }
                    }
                    break;
                case MSG_PARTIAL:
                    if (listener != null) {
                        // One placeholder is built for each pending number, marked 轮询未完成 with
                        // hasSuccess false. They are built only when a listener is set, but the
                        // dialog is hidden either way.
                        List<OrderBackInfoRO> unfinishedList = new ArrayList<>();
                        for (int i = 0; i < pendingOrderNos.size(); i++) {
                            OrderBackInfoRO vo = new OrderBackInfoRO();
                            vo.backMessage = "获取订单状态失败";
                            vo.hasSuccess = false;
                            vo.setOrderState(OrderBackInfoRO.OrderState.轮询未完成.state);
                            vo.orderNo = pendingOrderNos.get(i);
                            unfinishedList.add(vo);
                        }
                        listener.onPartialResult(successList, unfinishedList);
                    }

                    activity.setProgersssDialogVisible(false);
                    break;
                case MSG_DONE:
                    // The dialog is hidden before onAllSucceeded runs, so the listener may show its
                    // own UI.
                    activity.setProgersssDialogVisible(false);
                    if (listener != null) {
                        listener.onAllSucceeded(successList);
                    }
                    break;
            }
        }
    };

    /**
     * Throws ClassCastException unless the context is a BaseActivity, whose dialog the handler
     * toggles.
     */
    public QueryOrderPresenter(Context context) {
        this.context = context;
        this.activity = (BaseActivity) context;
    }

    /**
     * 轮询订单状态
     */
    public void pollOrders(List<String> pendingOrderNos) {

        // With a null or empty list nothing is posted and no message is queued.
        if (pendingOrderNos == null || pendingOrderNos.isEmpty()){
            return;
        }

        this.pendingOrderNos = pendingOrderNos;
        // Rebuilt from the current pending list on each poll, so later polls ask only about orders
        // not yet succeeded.
        request = new RQDatas<>(context, pendingOrderNos);

        ApiUtils.post(context, ApiUrls.订单轮询.getUrl(context), request, new ModelCallBackTest(context) {
            @Override
            protected Class<?> getModleClass() {
                return RSGetOrderBackInfo.class;
            }

            @Override
            public void before(Request request) {

            }

            @Override
            public void after() {
            }

            @Override
            public void onSuccess(RSBase rs) {
                // Counted before the data check, so a reply with no entries still uses up one of
                // the MAX_POLL_COUNT tries.
                pollCount++;

                RSGetOrderBackInfo vo = (RSGetOrderBackInfo) rs;
                if (vo.data == null || vo.data.size() == 0) {
                    handler.sendEmptyMessageDelayed(MSG_POLL, DELAY_MILLIS);
                    return;
                }

                for (OrderBackInfoRO backInfo : vo.data) {
                    if (backInfo.hasSuccess) {
                        // List.remove(Object) drops only one matching number, so a number listed
                        // twice needs two successful entries to clear.
                        pendingOrderNos.remove(backInfo.orderNo); //轮询成功移除该轮询列表
                        backInfo.setOrderState(OrderBackInfoRO.OrderState.提交成功.state);
                        successList.add(backInfo); //设置成功列表
                    }
                }

                // Polling goes on while any order of the batch is still pending.
                if (!pendingOrderNos.isEmpty()) {
                    handler.sendEmptyMessageDelayed(MSG_POLL, DELAY_MILLIS); //继续轮询
                } else { //订单轮询结束
                    handler.sendEmptyMessage(MSG_DONE);
                }
            }
        });
    }

    /**
     * 开始轮询
     */
    public void startPolling(List<String> orderNos, QueryOrderListener listener) {
        // Queued before the listener is assigned, but handled later on the main looper. So when
        // startPolling runs on the main thread, onStart reaches this listener.
        handler.sendEmptyMessage(MSG_START);
        this.listener = listener;
        // A new run starts with no successes and no polls counted.
        successList = new ArrayList<>();
        pollCount = 0;
        pollOrders(orderNos);
    }


    /**
     * onStart comes first. After it comes onAllSucceeded once every order has succeeded, or
     * onPartialResult when the tries run out with orders left.
     */
    public interface QueryOrderListener {
        void onStart();

        void onAllSucceeded(List<OrderBackInfoRO> successList);

        void onPartialResult(List<OrderBackInfoRO> successList, List<OrderBackInfoRO> unfinishedList);

    }

}
