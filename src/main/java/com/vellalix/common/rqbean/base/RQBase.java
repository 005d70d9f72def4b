package com.vellalix.common.rqbean.base;

import android.content.Context;

import com.vellalix.common.tools.SPStorage;
import com.vellalix.commonbusiness.common.tools.Util_V1_V2;

import java.io.Serializable;

/**
 * Session fields of every request; the server finds the user by them.
 */
public class RQBase implements Serializable {
    public String userId;
    public String token;
    public String clientVersion;

    public RQBase(Context context) {
        userId = SPStorage.getUserDetail(context).getUserId();
        token = Util_V1_V2.getToken(context);
        clientVersion = Util_V1_V2.getAppVersion(context);
    }
}
