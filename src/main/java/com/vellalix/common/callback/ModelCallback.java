package com.vellalix.common.callback;

import com.google.gson.Gson;
import com.vellalix.common.rsbean.base.RSBase;

import okhttp3.Request;

/**
 * Callback of ApiUtils.post: before on the calling thread, the rest and after on the main thread.
 */
public abstract class ModelCallback {

    /**
     * Body of an HTTP 2xx answer, parsed into getModleClass().
     */
    public void onResponse(String response) {
        try {
            RSBase rs = (RSBase) new Gson().fromJson(response, getModleClass());
            if (rs == null) {
                onSericeErr(getErrorMessage());
            } else if (rs.success) {
                onSuccess(rs);
            } else {
                onSericeErr(rs);
            }
        } catch (Exception e) {
            onSericeExp(e);
        }
    }

    protected abstract Class<?> getModleClass();

    public abstract void before(Request request);

    public abstract void after();

    public abstract void onSuccess(RSBase response);

    public abstract void onNetworknotvalide();

    public abstract void onSericeErr(RSBase errorMessage);

    public abstract void onSericeExp(Exception e);

    public RSBase getErrorMessage() {
        return new RSBase(false, "", "数据异常");
    }
}
