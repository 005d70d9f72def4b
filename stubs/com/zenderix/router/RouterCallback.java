// Stand-in for the host app's router framework (not the real library): the answer of a route.
package com.zenderix.router;

public interface RouterCallback<T> {

    void callback(Result<T> result);

    static class Result<T> {
        private final int code;
        private final String msg;
        private final T data;

        public Result(int code, String msg, T data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public T getData() {
            return data;
        }

        @Override
        public String toString() {
            return "Result{code=" + code + ", msg=" + msg + ", data=" + data + "}";
        }
    }
}
