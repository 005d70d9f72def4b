package com.vellalix.common.callback;

import com.vellalix.common.rsbean.base.RSBase;

/**
 * ApiUtils.post parses the body into T (the type argument of the subclass).
 * success flag set: success(parsed); not set: onError(code, null, parsed); HTTP/IO/parse error: onError(code, e, null).
 */
public abstract class YJPModelCallback<T> {

    public abstract void success(RSBase data);

    public abstract void onError(int code, Exception e, T data);

    public abstract void onData(T data);
}
