/*
 * Drives a timed query loop for one payment number and turns the replies into listener calls on
 * the handler's thread. startPolling queues the progress dialog, stores paymentNo and payType,
 * zeroes pollCount and sends the first query immediately. onSuccess then either queues MSG_POLL
 * after DELAY_MILLIS or queues a final message. The handler re-queries while pollCount is below
 * MAX_POLL_COUNT and reports a timeout otherwise, and every final case hides the dialog. The
 * fields are shared by the callback and the handler, so calling startPolling again redirects any
 * retries already queued.
 */
package com.mirito.shopmall.pay.orderpay.base.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.callback.ModelCallBackTest;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.pay.PayEnums.PayState;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.commonbusiness.common.tools.Util_V1_V2;
import com.vellalix.person.activity.request.RQDataBase;
import com.mirito.shopmall.pay.orderpay.base.pay.dto.PayPollingDTO;
import com.mirito.shopmall.pay.orderpay.base.pay.rs.RSPaymentPollingResultVO;
import com.mirito.shopmall.pay.orderpay.base.pay.vo.PaymentPollingResultVO;

/**
 * Polls by payment number against the new polling endpoint. Like PaymentConfirmPresenter, every
 * response ends in a message: pending or without data retries, success succeeds, anything else is
 * reported as failure.
 */
public  class PaymentPollCheckConfirmPresenter {
    private Context context;
    private BaseActivity activity;

    private static final int DELAY_MILLIS = 2000; //毫秒
    private static final int MSG_POLL = 0; //  轮询
    private static final int MSG_SUCCESS = 1; //支付状态成功
    private static final int MSG_FAILED = 2; //支付状态未成功
    private static final int MSG_SHOW_DIALOG = -1; //显示遮罩层
    /**
     * Example: after the third answered pending reply pollCount is 3, and the MSG_POLL queued 2 s
     * later finds 3 < 3 false and reports a timeout. So a run sends at most three queries.
     */
    private static final int MAX_POLL_COUNT = 3; //最大轮询次数
    private static final int MSG_TIMEOUT = 3; //轮询次数用完
    private String paymentNo;
    private int payType;
    /**
     * Raised by the request callback, compared by the handler and reset to zero by startPolling.
     */
    private int pollCount = 0;
    private OnQueryStateListener stateListener;
    private String orderNo;
    /**
     * Uses the looper of the thread that constructs the presenter, so all listener calls happen on
     * that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_POLL:
                    if (pollCount < MAX_POLL_COUNT){
                        pollNewPayState(paymentNo,payType);
                    }else {
                        this.sendEmptyMessage(MSG_TIMEOUT);
                    }
                    break;
                case MSG_SUCCESS:
                    if (stateListener != null){
                        stateListener.onPaySuccess();
                    }
                    activity.setProgersssDialogVisible(false);
                    break;
                case MSG_FAILED:
                    if (stateListener != null){
                        stateListener.onPayFailed();
                    }
                    // Hidden after the listener call in each final case, even when no listener is
                    // set.
                    activity.setProgersssDialogVisible(false);
                    break;
                case MSG_TIMEOUT:
                    if (stateListener != null){
                        stateListener.onPollTimeout();
                    }
                    activity.setProgersssDialogVisible(false);
                    break;
                case MSG_SHOW_DIALOG:
                    activity.setProgersssDialogVisible(true);
                    break;
            }
        }
    };

    /**
     * The context must be a BaseActivity, or the cast throws. The activity object is what toggles
     * the progress dialog.
     */
    public PaymentPollCheckConfirmPresenter(Context context){
        this.context = context;
        this.activity = (BaseActivity) context;
    }

    /**
     * 轮询支付状态
     * @param paymentNo 支付单号
     * @param payType 支付类型
     */
    public void pollNewPayState(final String paymentNo, final int payType){
        final RQDataBase rq = new RQDataBase(context);
        final PayPollingDTO  payPollingDTO = new PayPollingDTO();
        // Rebuilt on every query from the device's current version, IP and MAC values. The payment
        // is keyed by paymentNo here, not by a payment id.
        payPollingDTO.clientDesc = "android_app_" + Util_V1_V2.getAppVersion(context);
        payPollingDTO.clientIP = Util_V1_V2.getIpAddress(context);
        payPollingDTO.clientMac = Util_V1_V2.getMacAddressFromIp(context);
        payPollingDTO.paymentNo = paymentNo;

        rq.data = payPollingDTO;
        // Sent to the endpoint from ApiUrls.新支付轮询, with the reply parsed as
        // RSPaymentPollingResultVO.
        ApiUtils.post(context, ApiUrls.新支付轮询.getUrl(context), rq, new ModelCallBackTest(context,false) {
            @Override
            protected Class<?> getModleClass() {
                return RSPaymentPollingResultVO.class;
            }

            @Override
            public void after() {
            }

            @Override
            public void onSuccess(RSBase rs) {
                RSPaymentPollingResultVO rb = (RSPaymentPollingResultVO) rs;
                // A response without data counts as a pending one and is asked again.
                pollCount++;
                if (rb == null || rb.data == null){
                    handler.sendEmptyMessageDelayed(MSG_POLL,DELAY_MILLIS);
                }else {
                    PaymentPollingResultVO vo = rb.data;
                    // PayState.支付中, 支付等待 and 未支付 are all treated as pending and each is retried
                    // after DELAY_MILLIS.
                    if (vo.paymentState == PayState.支付中.state || vo.paymentState == PayState.支付等待.state || vo.paymentState == PayState.未支付.state){
                        handler.sendEmptyMessageDelayed(MSG_POLL,DELAY_MILLIS);
                    }else {
                        if (vo.paymentState == PayState.支付成功.state){
                            handler.sendEmptyMessage(MSG_SUCCESS);
                        }else if (vo.paymentState == PayState.支付失败.state){
                            handler.sendEmptyMessage(MSG_FAILED);
                        }else {
                            handler.sendEmptyMessage(MSG_FAILED);
                        }
                    }
                }

            }

            @Override
            public void onSericeErr(RSBase b) {
                // A service error ends the run as a failure immediately; it neither retries nor
                // changes pollCount.
                handler.sendEmptyMessage(MSG_FAILED);
            }
        });
    }

    /**
     * 开始轮询
     * @param paymentNo 流水号
     * @param payType 支付类型
     */
    public void startPolling(String paymentNo,int payType,OnQueryStateListener callBack){
        this.stateListener = callBack;
        // The dialog message is queued, so it takes effect when the handler's thread reaches it,
        // possibly after the first query is posted.
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);

        // Kept so the handler's MSG_POLL retries query the same payment, counted anew.
        pollCount = 0;
        this.paymentNo = paymentNo;
        this.payType = payType;
        pollNewPayState(paymentNo,payType);
    }

    /**
     * A run that finishes calls one of these three methods, always on the handler's thread.
     */
    public interface OnQueryStateListener{
        void onPaySuccess();
        void onPayFailed();
        void onPollTimeout();
    }


    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
