package com.vellalix.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Base page: subclasses build themselves in onSubCreate; one progress dialog is shared by the presenters.
 */
public abstract class BaseActivity extends Activity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSubCreate(savedInstanceState);
    }

    protected abstract void onSubCreate(Bundle savedInstanceState);

    public abstract void reload();

    protected abstract String setPageName();

    public void setProgersssDialogVisible(boolean visible) {
        if (visible) {
            // A finishing or destroyed activity has no window to show the dialog on.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("加载中...");
                progressDialog.setCancelable(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        setProgersssDialogVisible(false);
        super.onDestroy();
    }
}
