package com.vellalix.common.base;

public class BaseCallbackPresenter {

    /**
     * loadLocal gets cached data, onGetSuccess fresh data from the server.
     */
    public interface ResultListener {
        <T> void loadLocal(T object);

        void onGetFail(String msg, int err);

        <T> void onGetSuccess(T object);
    }
}
