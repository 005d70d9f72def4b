/*
 * Sends a JSON POST through one shared OkHttp client and returns the outcome on the main thread.
 * Each post overload builds the request and wraps its callback in an Answer. enqueue either posts
 * a failure at once for an unbuilt request, or runs the call and posts onAnswer or onFailure to
 * the main looper. The ModelCallback overload passes the raw body on a 2xx status. The other two
 * go through TypedAnswer, which parses the body into the callback's type argument and routes it by
 * its success flag.
 */
package com.vellalix.common.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvovo.tools.okhttp.request.RequestCall;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.callback.ModelCallback;
import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.rsbean.base.RSBase;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request bean as JSON; every answer reaches the callback on the main looper.
 * An invalid URL sends nothing and is reported like a network failure.
 */
public class ApiUtils {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client serves every post, so its connection pool and dispatcher are shared.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    public static RequestCall post(Context context, String url, Object request, final ModelCallback callback) {
        Request httpRequest = buildRequest(url, request);
        if (httpRequest != null) {
            // before only sees a built request, but after below still runs for an invalid URL, so
            // after can arrive without a matching before.
            callback.before(httpRequest);
        }
        return enqueue(httpRequest, new Answer() {
            @Override
            public void onAnswer(int code, String body) {
                try {
                    if (isOk(code)) {
                        callback.onResponse(body);
                    } else {
                        // A non-2xx status reaches onSericeErr as an RSBase built from false, the
                        // status as text and 服务器错误 followed by the status. The body is dropped.
                        callback.onSericeErr(new RSBase(false, String.valueOf(code), "服务器错误 " + code));
                    }
                } finally {
                    // The finally block keeps after running even when onResponse throws.
                    callback.after();
                }
            }

            @Override
            public void onFailure(IOException e) {
                try {
                    callback.onNetworknotvalide();
                } finally {
                    callback.after();
                }
            }
        });
    }

    public static RequestCall post(Context context, String url, Object request, final BaseModelCallback<?> callback) {
        return enqueue(buildRequest(url, request), new TypedAnswer(callback) {
            @Override
            void ok(RSBase rs) {
                callback.success(rs);
            }

            @Override
            void fail(int code, Exception e, RSBase rs) {
                callback.failed(code, e, rs);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static RequestCall post(Context context, String url, Object request, YJPModelCallback<?> callback) {
        // The cast only narrows the wildcard so the anonymous TypedAnswer can pass an RSBase to
        // success.
        final YJPModelCallback<Object> cb = (YJPModelCallback<Object>) callback;
        return enqueue(buildRequest(url, request), new TypedAnswer(cb) {
            @Override
            void ok(RSBase rs) {
                cb.success(rs);
            }

            @Override
            void fail(int code, Exception e, RSBase rs) {
                cb.onError(code, e, rs);
            }
        });
    }

    private interface Answer {
        void onAnswer(int code, String body);

        void onFailure(IOException e);
    }

    // The body parsed as the callback's type argument: success goes to ok, anything else to fail.
    private abstract static class TypedAnswer implements Answer {
        /**
         * Held as Object because parse only needs its runtime class.
         */
        private final Object callback;

        TypedAnswer(Object callback) {
            this.callback = callback;
        }

        abstract void ok(RSBase rs);

        abstract void fail(int code, Exception e, RSBase rs);

        @Override
        public void onAnswer(int code, String body) {
            RSBase rs;
            try {
                // Any parse problem, such as a non-2xx status or JSON that does not fit the type,
                // reaches fail with the exception and no RSBase. A parsed body with success false
                // reaches fail with the RSBase and no exception.
                rs = parse(code, body, callback);
            } catch (Exception e) {
                fail(code, e, null);
                return;
            }
            if (rs.success) {
                ok(rs);
            } else {
                fail(code, null, rs);
            }
        }

        @Override
        public void onFailure(IOException e) {
            // -1 marks a transport failure or an invalid URL, where no HTTP status exists.
            fail(-1, e, null);
        }
    }

    private static boolean isOk(int code) {
        return code >= 200 && code < 300;
    }

    // Null when the URL cannot be parsed (e.g. no pay server base is stored).
    private static Request buildRequest(String url, Object request) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        return new Request.Builder().url(httpUrl).post(RequestBody.create(JSON, GSON.toJson(request))).build();
    }

    private static RequestCall enqueue(Request request, final Answer answer) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (request == null) {
            // Posted instead of called directly, so even this failure is delivered through the
            // main looper like all the others.
            main.post(() -> answer.onFailure(new IOException("invalid url")));
            return new RequestCall(null);
        }
        Call call = CLIENT.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> answer.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response once its body is read. The code and body
                // are captured first, so nothing touches the response on the main thread.
                try (Response r = response) {
                    final int code = r.code();
                    final String body = r.body().string();
                    main.post(() -> answer.onAnswer(code, body));
                } catch (IOException e) {
                    main.post(() -> answer.onFailure(e));
                }
            }
        });
        return new RequestCall(call);
    }

    // The body as the callback's type argument, e.g. RSBaseData<RSBLPay> for new YJPModelCallback<RSBaseData<RSBLPay>>() {}.
    private static RSBase parse(int code, String body, Object callback) throws IOException {
        if (!isOk(code)) {
            throw new IOException("服务器错误 " + code);
        }
        // Reads the type argument of the callback's direct superclass. If that superclass is not
        // parameterized, the cast throws and onAnswer reports it through fail.
        Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        RSBase rs = (RSBase) GSON.fromJson(body, TypeToken.get(type));
        // Gson gives null for an empty body, which is treated here like a parse failure.
        if (rs == null) {
            throw new IOException("空响应");
        }
        return rs;
    }
}
