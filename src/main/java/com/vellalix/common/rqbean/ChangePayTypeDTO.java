package com.vellalix.common.rqbean;

import java.io.Serializable;

/**
 * Changes the pay type of one order (e.g. to cash on delivery).
 */
public class ChangePayTypeDTO implements Serializable {
    public String orderNo;
    public int payMode;
    public int payType;
}
