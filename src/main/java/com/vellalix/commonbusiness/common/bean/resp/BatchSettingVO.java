package com.vellalix.commonbusiness.common.bean.resp;

import java.io.Serializable;

/**
 * App switches: Bailing (白条) pay and quick-pay (快钱) open or not.
 */
public class BatchSettingVO implements Serializable {
    public boolean openBLPay;
    public boolean openQMPay;
}
