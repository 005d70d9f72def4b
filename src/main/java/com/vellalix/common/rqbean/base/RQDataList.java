/*
 * Session-stamped request that carries a raw, untyped list of items in datas.
 */
package com.vellalix.common.rqbean.base;

import android.content.Context;

import java.util.List;

public class RQDataList extends RQBase {
    public List datas;

    public RQDataList(Context context, List datas) {
        super(context);
        this.datas = datas;
    }
}
