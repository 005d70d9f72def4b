package com.alvovo.tools.okhttp.request;

import okhttp3.Call;

/**
 * The call ApiUtils.post started; null when the URL was invalid and nothing was sent.
 */
public class RequestCall {

    private final Call call;

    public RequestCall(Call call) {
        this.call = call;
    }

    public Call getCall() {
        return call;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
