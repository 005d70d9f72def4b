/*
 * Session-stamped request that carries a typed list of items in datas.
 */
package com.vellalix.common.rqbean.base;

import android.content.Context;

import java.util.List;

public class RQDatas<T> extends RQBase {
    public List<T> datas;

    public RQDatas(Context context, List<T> datas) {
        super(context);
        this.datas = datas;
    }
}
