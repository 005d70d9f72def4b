/*
 * Server answer about the account; a BigDecimal keeps the balance exact, without double rounding.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Account information; data.surplusAmount is the available balance.
 */
public class RSIsSettingCode extends RSBase {
    public Data data;

    public static class Data implements Serializable {
        public BigDecimal surplusAmount;
    }
}
