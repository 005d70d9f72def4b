/*
 * Polls the server for the state of one scan-code WeChat payment until it settles or the try limit
 * runs out, then reports the outcome to a listener. startPolling shows the progress dialog, resets
 * the count and sends the first request at once. Each answer that is still pending or empty
 * schedules a msgPoll two seconds later through pollHandler, which either asks again or turns into
 * a timeout. Success, failure and timeout all pass through the handler, so the listener call and
 * the dialog hiding run on the handler's thread. The count, pay number and limit are fields, so
 * one instance follows one polling run at a time.
 */
package com.mirito.shopmall.pay.orderpay.base.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.callback.ModelCallBackTest;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.pay.PayEnums;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.commonbusiness.common.tools.Util_V1_V2;
import com.vellalix.person.activity.request.RQDataBase;
import com.mirito.shopmall.pay.orderpay.base.pay.dto.WXPayPollingDTO;
import com.mirito.shopmall.pay.orderpay.base.pay.rs.WXRSPaymentPollingResultVO;
import com.mirito.shopmall.pay.orderpay.base.pay.vo.WXPaymentPollingResultVO;

/**
 * 微信扫码支付状态确认
 *
 */
public class WXPaymentConfirmPresenter {

	/**
	 * 轮询间隔2秒钟
	 */
	private static final int pollIntervalMs = 2000;

	private static final int msgPoll = 0; // 需要继续轮询的
	private static final int msgPaySuccess = 1; // 支付成功，不需要继续轮询
	private static final int msgPayFailure = 2; // 支付失败(后台返回付款失败)，不需要继续轮询
	private static final int msgShowDialog = -1; // "等待支付" 对话框
	private final static int msgPollTimeout = 3; // 轮询超时

	/**
	 * 最多轮询次数，默认3次，长轮询时取5次
	 */
	private int maxPollCount = 3;

	/**
	 * 长轮询轮询次数
	 */
	private static final int longPollMaxCount = 5;

	/**
	 * 已经轮询的次数
	 */
	private int pollCount = 0;
	private Context context;

	private BaseActivity activity;
	private String payNo;

	private int payMode;
	private String paymentId;

	public WXPaymentConfirmPresenter(Context context) {
		this.context = context;
		// The cast means the context must be a BaseActivity, or construction throws
		// ClassCastException; the activity is only used to show and hide its progress dialog.
		activity = (BaseActivity) context;
	}

	// 查询支付状态
	private Handler pollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgShowDialog: // step 0 显示对话框
				activity.setProgersssDialogVisible(true);
				break;
			case msgPoll: // step 1 轮询
				// With the default limit of 3, the request from startPolling leaves pollCount at
				// 1. The next two checks see 1 and 2 and ask again, and the check after the third
				// answer sees 3 and becomes msgPollTimeout. So three requests are sent in all, or
				// five after startLongPolling.
				if (pollCount < maxPollCount) {
					pollPaymentState(payNo, payMode);
				} else {
					sendEmptyMessage(msgPollTimeout);
				}
				break;
			case msgPaySuccess: // step 2a 支付成功
				if (queryStateListener != null) {
					queryStateListener.onPaySuccess();
				}
				activity.setProgersssDialogVisible(false);
				break;
			case msgPayFailure: // step 2b 支付失败
				if (queryStateListener != null) {
					queryStateListener.onPayFailure();
				}
				activity.setProgersssDialogVisible(false);
				break;
			case msgPollTimeout:
				if (queryStateListener != null) {
					queryStateListener.onPayTimeout();
				}
				activity.setProgersssDialogVisible(false);
				break;
			}
		}
	};

	/**
	 * 查询支付结果
	 */
	@SuppressWarnings("deprecation")
	public void pollPaymentState(String payNo, int payMode) {
		RQDataBase request = new RQDataBase(context);
		WXPayPollingDTO body = new WXPayPollingDTO();
		body.clientDesc = "android_app_" + Util_V1_V2.getAppVersion(context);
		body.clientIP = Util_V1_V2.getIpAddress(context);
		body.clientMac = Util_V1_V2.getMacAddressFromIp(context);
		body.payNo = payNo;

		request.data = body;
		ApiUtils.post(context, ApiUrls.微信支付轮询.getUrl(context), request, new ModelCallBackTest(context, false) {

			@Override
			protected Class<?> getModleClass() {
				return WXRSPaymentPollingResultVO.class;
			}

			@Override
			public void after() {

			}

			@Override
			public void onSuccess(RSBase result) {
				WXRSPaymentPollingResultVO rs = (WXRSPaymentPollingResultVO) result;
				// Every answer is counted before the state is read, so the next msgPoll sees the new
				// count; one without data is asked again.
				pollCount++;
				if (rs == null || rs.data == null) {
					pollHandler.sendEmptyMessageDelayed(msgPoll, pollIntervalMs);
				} else {
					WXPaymentPollingResultVO pollingVo = rs.data;
					// Paying, waiting and unpaid all mean the payment is not settled yet, so
					// another msgPoll is queued; the count limit in the handler ends the loop.
					if (pollingVo.payState == PayEnums.PayState.支付中.state || pollingVo.payState == PayEnums.PayState.支付等待.state
							|| pollingVo.payState == PayEnums.PayState.未支付.state) { // 服务器告诉还没付完
						pollHandler.sendEmptyMessageDelayed(msgPoll, pollIntervalMs);
					} else if (pollingVo.payState == PayEnums.PayState.支付成功.state) {
						pollHandler.sendEmptyMessage(msgPaySuccess);
					} else { // 支付失败 or any other state
						pollHandler.sendEmptyMessage(msgPayFailure);
					}
				}
			}

			@Override
			public void onSericeErr(RSBase result) {
				// A service error ends polling at once as a failure, without counting or retrying.
				pollHandler.sendEmptyMessage(msgPayFailure);
			}
		});

	}

	// 付款状态回调
	private OnQueryStateListener queryStateListener;

	public interface OnQueryStateListener {
		void onPaySuccess();

		void onPayFailure();

		void onPayTimeout();
	}

	/**
	 * 开始轮询
	 *
	 */
	public void startPolling(String payNo, int payMode, OnQueryStateListener stateListener) {
		queryStateListener = stateListener;
		// The dialog message is queued while the first request goes out directly; resetting
		// pollCount gives a restarted run its full number of tries.
		pollHandler.sendEmptyMessage(msgShowDialog);
		pollCount = 0;
		this.payNo = payNo;

		this.payMode = payMode;

		pollPaymentState(payNo, payMode);
	}

	/**
	 * 开启长轮询
	 */
	public void startLongPolling(String payNo, int payMode, OnQueryStateListener stateListener) {
		// The raised limit stays in the field, so later startPolling calls on this instance also
		// allow five requests.
		this.maxPollCount = longPollMaxCount;
		startPolling(payNo, payMode, stateListener);
	}

	/**
	 * 设置付款单id
	 * 
	 * @param paymentId
	 */
	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

}
