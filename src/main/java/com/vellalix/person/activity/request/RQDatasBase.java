/*
 * A request bean that adds a datas field whose type is set by the type argument.
 */
package com.vellalix.person.activity.request;

import android.content.Context;

import com.vellalix.common.rqbean.base.RQBase;

public class RQDatasBase<T> extends RQBase {
    public T datas;

    public RQDatasBase(Context context) {
        super(context);
    }
}
