package com.vellalix.common.temporary.pay;

import com.vellalix.common.widgets.BaseDialog;

/**
 * What the pay-type dialog reports: the dialog itself once shown, or a result (PayResultBean JSON).
 */
public class PayTypeDialogCallbackEntity {

    private BaseDialog dialog;
    private String result;

    public PayTypeDialogCallbackEntity(BaseDialog dialog) {
        this.dialog = dialog;
    }

    public PayTypeDialogCallbackEntity(String result) {
        this.result = result;
    }

    public BaseDialog getDialog() {
        return dialog;
    }

    public String getResult() {
        return result;
    }
}
