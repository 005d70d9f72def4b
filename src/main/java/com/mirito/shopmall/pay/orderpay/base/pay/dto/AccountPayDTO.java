/*
 * Request body for paying the listed orders from the account balance, with client details and the
 * pay password.
 */
package com.mirito.shopmall.pay.orderpay.base.pay.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 余额支付请求
 */
public class AccountPayDTO implements Serializable {
    public String clientDesc;
    public String clientIP;
    public String clientMac;
    /**
     * 支付密码
     */
    public String password;
    public List<String> payOrderIds;
}
