package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

import java.util.List;

/**
 * Answer of an order submission: one order number per order, blank when that order failed.
 */
public class RSOrderConfirm extends RSBase {
    public List<String> data;
}
