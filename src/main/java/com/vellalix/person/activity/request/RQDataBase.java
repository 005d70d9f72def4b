/*
 * A request bean that adds one untyped data field to RQBase.
 */
package com.vellalix.person.activity.request;

import android.content.Context;

import com.vellalix.common.rqbean.base.RQBase;

public class RQDataBase extends RQBase {
    public Object data;

    public RQDataBase(Context context) {
        super(context);
    }
}
