/*
 * Gives ModelCallback default handling for a page: before and after show and hide the BaseActivity
 * progress dialog when loading is on, and network, server and parse failures become short toasts.
 * Subclasses still supply the model class and onSuccess.
 */
package com.vellalix.common.callback;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.rsbean.base.RSBase;

import okhttp3.Request;

/**
 * ModelCallback with the page's progress dialog (when showLoading) and toasts for failures.
 */
public abstract class ModelCallBackTest extends ModelCallback {

    private final Context context;
    private final boolean showLoading;

    public ModelCallBackTest(Context context) {
        // Loading is shown unless the caller turns it off.
        this(context, true);
    }

    public ModelCallBackTest(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    @Override
    public void before(Request request) {
        setLoading(true);
    }

    @Override
    public void after() {
        setLoading(false);
    }

    @Override
    public void onNetworknotvalide() {
        toast("网络不可用");
    }

    @Override
    public void onSericeErr(RSBase errorMessage) {
        // A server error without a desc shows nothing, so the user sees no message.
        if (errorMessage != null && !TextUtils.isEmpty(errorMessage.desc)) {
            toast(errorMessage.desc);
        }
    }

    @Override
    public void onSericeExp(Exception e) {
        toast("数据异常");
    }

    private void setLoading(boolean visible) {
        // A context that is not a BaseActivity, such as an application context, shows no dialog
        // even with showLoading on.
        if (showLoading && context instanceof BaseActivity) {
            ((BaseActivity) context).setProgersssDialogVisible(visible);
        }
    }

    private void toast(String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
