/*
 * Server answer listing the submission state of each order.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

import java.util.List;

public class RSGetOrderBackInfo extends RSBase {
    public List<OrderBackInfoRO> data;
}
