/*
 * Fetches the user's real-name authentication detail. Unless forceRefresh is set, a cached
 * RSGetUserAuthenDetail from CertfAndCreditStorage goes to the listener at once. A POST to the
 * server follows in every case, so a listener can receive both a local answer and a fresh one.
 * Server answers, service errors, exceptions and a missing network all reach the same
 * ResultListener.
 */
package com.vellalix.person.presenter;

import android.content.Context;

import com.vellalix.common.base.BaseCallbackPresenter;
import com.vellalix.common.callback.ModelCallBackTest;
import com.vellalix.common.rqbean.base.RQBase;
import com.vellalix.common.rsbean.RSGetUserAuthenDetail;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.CertfAndCreditStorage;

/**
 * Real-name authentication state: the cached detail first (unless forceRefresh), then the server's.
 */
public class CertificationPresenter {

    /**
     * tag is not used by this request.
     */
    public void getCertificationState(Context context, Object tag, boolean showLoading,
                                      final BaseCallbackPresenter.ResultListener listener, boolean forceRefresh) {
        RSGetUserAuthenDetail cached = CertfAndCreditStorage.getRSGetUserAuthenDetail(context);
        // With forceRefresh set, or with nothing cached, loadLocal is skipped and only the
        // server's answer arrives.
        if (!forceRefresh && cached != null) {
            listener.loadLocal(cached);
        }
        ApiUtils.post(context, ApiUrls.获取实名认证信息.getUrl(context), new RQBase(context), new ModelCallBackTest(context, showLoading) {
            @Override
            protected Class<?> getModleClass() {
                return RSGetUserAuthenDetail.class;
            }

            @Override
            public void onSuccess(RSBase response) {
                listener.onGetSuccess(response);
            }

            @Override
            public void onSericeErr(RSBase errorMessage) {
                // desc becomes the failure text and message is parsed as the code: "401" gives
                // 401, and "x" gives -1.
                listener.onGetFail(errorMessage.desc, toCode(errorMessage.message));
            }

            @Override
            public void onSericeExp(Exception e) {
                // An exception is turned into a service error built by getErrorMessage, so
                // listeners see it through onGetFail as well.
                onSericeErr(getErrorMessage());
            }

            @Override
            public void onNetworknotvalide() {
                // -1 marks the missing network, the same code toCode gives for a non-numeric
                // message.
                listener.onGetFail("网络不可用", -1);
            }
        });
    }

    // The server's message is its error code; -1 when it is no number.
    private static int toCode(String message) {
        try {
            // Integer.parseInt also throws NumberFormatException for null, so a missing message
            // gives -1 too.
            return Integer.parseInt(message);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
