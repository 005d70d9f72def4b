/*
 * Confirms one payment's state against a pay-confirm endpoint on a timer and reports the outcome
 * to an OnQueryStateListener. startPolling queues the progress dialog, keeps the payment fields,
 * zeroes pollCount and sends the first confirm. Each answered confirm either schedules MSG_POLL
 * after DELAY_MILLIS or queues a final success or failure. The handler re-sends while pollCount is
 * below MAX_POLL_COUNT and otherwise reports a timeout, hiding the dialog in every final case. The
 * order number set through setOrderNo travels in every confirm request.
 */
package com.mirito.shopmall.pay.orderpay.base.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.pay.PayEnums.PayState;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.commonbusiness.common.tools.AppPayUrlInfo;
import com.mirito.shopmall.pay.orderpay.base.callback.PayConfirmCallBack;
import com.mirito.shopmall.pay.orderpay.base.rqbean.RQPayConfirm;
import com.mirito.shopmall.pay.orderpay.base.rsbean.RSPayConfirm;
import com.mirito.shopmall.pay.orderpay.base.rsbean.RSPayStateVo;

import java.util.List;

public  class PaymentConfirmPresenterNew {
    private Context context;
    private BaseActivity activity;

    private static final int DELAY_MILLIS = 2000; //毫秒
    private static final int MSG_POLL = 0; //  轮询
    private static final int MSG_SUCCESS = 1; //支付状态成功
    private static final int MSG_FAILED = 2; //支付状态未成功
    private static final int MSG_SHOW_DIALOG = -1; //显示遮罩层
    /**
     * Example: six answered pending replies raise pollCount to 6, and the MSG_POLL queued 2 s
     * later finds 6 < 6 false and times out. So a run sends at most six confirms.
     */
    private static final int MAX_POLL_COUNT = 6; //最大轮询次数
    private static final int MSG_TIMEOUT = 3; //轮询次数用完
    private String paymentId;
    private int payType;
    private int pollCount = 0;
    private OnQueryStateListener stateListener;
    private String orderNo;
    /**
     * Bound to the looper of the constructing thread, so listener calls and dialog changes run
     * there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_POLL:
                    if (pollCount < MAX_POLL_COUNT){
                        confirmPayState(paymentId,payType);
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
     * Throws ClassCastException unless the context is a BaseActivity. The activity is needed to
     * toggle the progress dialog.
     */
    public PaymentConfirmPresenterNew(Context context){
        this.context = context;
        this.activity = (BaseActivity) context;
    }

    /**
     * 轮询支付状态
     * @param paymentId 支付ID
     * @param payType 支付类型
     */
    public void confirmPayState(final String paymentId, final int payType){
        // The request is rebuilt on each try from paymentId, payType, the context and whatever
        // orderNo holds at that moment.
        final RQPayConfirm rq = new RQPayConfirm(paymentId,payType,context,orderNo);
        // The base address is the first entry of this list. With a null or empty list, httpUrl
        // stays empty and the request goes to the bare confirm path.
        List<String> urlInfo = AppPayUrlInfo.getAppPayUrlInfo(context);
        String httpUrl = "";
        String payUrl = "";
        if(null!=urlInfo && urlInfo.size()>0){
            httpUrl = urlInfo.get(0);
        }
        payUrl = httpUrl + "/LLPay/ConfirmPay";

        ApiUtils.post(context, payUrl, rq, new PayConfirmCallBack(context) {
            @Override
            protected Class<?> getModleClass() {
                return RSPayConfirm.class;
            }

            @Override
            public void onConfirmSuccess(RSPayConfirm rs) {

                // Counted before the reply is checked, so an answer with no data uses up one of
                // the MAX_POLL_COUNT tries just like a pending one.
                pollCount++;
                if (rs == null || rs.data == null){
                    handler.sendEmptyMessageDelayed(MSG_POLL,DELAY_MILLIS);
                }else {
                    RSPayStateVo vo =  rs.data;
                    // Unlike the polling presenters, unpaid is not pending here; like any state
                    // other than success, it is reported as failure.
                    if (vo.PaymentState == PayState.支付中.state || vo.PaymentState == PayState.支付等待.state ){
                        handler.sendEmptyMessageDelayed(MSG_POLL,DELAY_MILLIS);
                    }else {
                        if (vo.PaymentState == PayState.支付成功.state){
                            handler.sendEmptyMessage(MSG_SUCCESS);
                        }else {
                            handler.sendEmptyMessage(MSG_FAILED);
                        }
                    }
                }
            }

            @Override
            public void onSericeErr(RSBase b) {
                // Service errors end the run as a failure at once, without retrying.
                handler.sendEmptyMessage(MSG_FAILED);
            }


        });

    }

    /**
     * 开始轮询
     * @param paymentId 流水号
     * @param payType 支付类型
     */
    public void startPolling(String paymentId,int payType,OnQueryStateListener callBack){
        this.stateListener = callBack;
        // Queued rather than applied, so the dialog shows once the handler's thread processes it.
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);

        // Kept for the delayed MSG_POLL retries; the first confirm is sent right away, with a new
        // count.
        pollCount = 0;
        this.paymentId = paymentId;
        this.payType = payType;
        confirmPayState(paymentId,payType);
    }

    /**
     * Each finished run calls exactly one of these on the handler's thread.
     */
    public interface OnQueryStateListener{
        void onPaySuccess();
        void onPayFailed();
        void onPollTimeout();
    }


    /**
     * Call this before startPolling, since confirmPayState reads orderNo for the very first
     * request; until then it is null.
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
