package com.talmetec.sdk.common.http;

import com.talmetec.sdk.common.http.error.VolleyError;

/**
 * <p>功能描述：HTTP 请求的回调（请求由 Volley 执行）</p>
 */
public class Response {

    public interface Listener<T> extends com.android.volley.Response.Listener<T> {
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
