/*
 * Credit authorization data as the server returns it and as BailingPayStorage stores it in JSON
 * form. Its total and used amounts give the remaining credit, and its helpers check and label the
 * status.
 */
package com.mirito.shopmall.pay.orderpay.bailingpay.bean;

import com.vellalix.common.tools.ApiConstants;

import java.io.Serializable;

public class RSUserCreditAuth implements Serializable {
    /**
     * 用户账号状态，1 为通过
     */
    public int accountState;
    /**
     * 用户授信状态
     */
    public int authState;
    public String authTime;

    public double totalAmount;//授信总额度
    public double usedAmount;//已用额度

    public boolean isPassAccount() {
        return accountState == 1;
    }

    /**
     * The label comes from authState, looked up in the pay-state table, followed by ">>".
     */
    public String getAccountState() {
        return ApiConstants.BaiLingPayState.getStateName(authState) + ">>";
    }

    @Override
    public String toString() {
        return "RSUserCreditAuth{" +
                "accountState=" + accountState +
                ", authState=" + authState +
                ", authTime='" + authTime + '\'' +
                ", totalAmount=" + totalAmount +
                ", usedAmount=" + usedAmount +
                '}';
    }
}
