package com.vellalix.common.dialog.model;

import java.io.Serializable;

/**
 * One entry of the pay-type dialog: its ApiConstants.PayType value, checked state and, for
 * balance pay, the last known balance.
 */
public class YJPayTypeVo implements Serializable {

    private int payType;
    private boolean checked;
    private double currentSurAmount;

    public YJPayTypeVo(int payType) {
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public double getCurrentSurAmount() {
        return currentSurAmount;
    }

    public void setCurrentSurAmount(double currentSurAmount) {
        this.currentSurAmount = currentSurAmount;
    }
}
