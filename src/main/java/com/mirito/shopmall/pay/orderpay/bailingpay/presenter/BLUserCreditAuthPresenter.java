/*
 * Requests two things from the server for the credit feature: the URL of the authorization or
 * credit-account page, and the user's authorization details. Each request has its own callback.
 * The page URL goes to a BLPayListener, while the details are saved through BailingPayStorage
 * before a BLUserCreditAuthListener is told they loaded. Which listener is set depends on the
 * constructor used. A request whose listener is absent still runs, and fetched details are still
 * saved, but no listener is notified.
 */
package com.mirito.shopmall.pay.orderpay.bailingpay.presenter;

import android.content.Context;

import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.rqbean.base.RQBase;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.mirito.shopmall.pay.orderpay.bailingpay.BailingPayStorage;
import com.mirito.shopmall.pay.orderpay.bailingpay.bean.RSUserCreditAuth;

public class BLUserCreditAuthPresenter {

    private Context context;
    private BLPayListener payListener;
    private BLUserCreditAuthListener creditAuthListener;

    public BLUserCreditAuthPresenter(Context context) {
        this.context = context;
    }

    public BLUserCreditAuthPresenter(Context context, BLPayListener payListener) {
        this.context = context;
        this.payListener = payListener;
    }

    public BLUserCreditAuthPresenter(Context context, BLUserCreditAuthListener creditAuthListener) {
        this.context = context;
        this.creditAuthListener = creditAuthListener;
    }

    //请求白条授信或我的白条页面
    public RequestCall requestCreditAuthPage() {
        RQBase rq = new RQBase(context);
        // The returned RequestCall gives the caller a handle on the pending request.
        return ApiUtils.post(context, ApiUrls.百凌授信和我的白条地址.getUrl(context), rq, payUrlCallback);
    }

    private YJPModelCallback<RSBaseData<String>> payUrlCallback = new YJPModelCallback<RSBaseData<String>>() {
        @Override
        public void success(RSBase data) {
            onData((RSBaseData<String>) data);
        }

        // Errors are dropped silently for both requests, so neither listener is called on failure.
        @Override
        public void onError(int code, Exception e, RSBaseData<String> payUrl) {
        }

        @Override
        public void onData(RSBaseData<String> payUrl) {
            // A null reply, null data or a missing pay listener all end here without notice.
            if (payUrl != null && payUrl.data != null && payListener != null) {
                payListener.onPayUrlReceived(payUrl.data);
            }
        }
    };


    public RequestCall requestCreditAuthInfo() {
        RQBase rq = new RQBase(context);
        return ApiUtils.post(context, ApiUrls.获取用户百凌授信信息.getUrl(context), rq, creditAuthCallback);
    }

    private YJPModelCallback<RSBaseData<RSUserCreditAuth>> creditAuthCallback = new YJPModelCallback<RSBaseData<RSUserCreditAuth>>() {

        @Override
        public void success(RSBase data) {
            onData((RSBaseData<RSUserCreditAuth>) data);
        }

        @Override
        public void onError(int code, Exception e, RSBaseData<RSUserCreditAuth> creditAuth) {
        }

        @Override
        public void onData(RSBaseData<RSUserCreditAuth> creditAuth) {
            if (creditAuth == null || creditAuth.data == null) {
                return;
            }
            // The stored copy is written before the listener fires, so a listener that reads
            // BailingPayStorage sees the new values.
            BailingPayStorage.saveCreditAuth(context, creditAuth.data);
            if (creditAuthListener != null) {
                creditAuthListener.onCreditAuthLoaded();
            }
        }
    };


    public interface BLPayListener {
        void onPayUrlReceived(String url);
    }

    public interface BLUserCreditAuthListener {
        void onCreditAuthLoaded();
    }
}
