package com.vellalix.common.callback;

import com.vellalix.common.rsbean.base.RSBase;

/**
 * ApiUtils.post parses the body into T (the type argument of the subclass).
 * success flag set: success(parsed); not set: failed(code, null, parsed); HTTP/IO/parse error: failed(code, e, null).
 */
public abstract class BaseModelCallback<T> {

    public abstract void success(RSBase response);

    public abstract void failed(int code, Exception e, RSBase errorResult);
}
