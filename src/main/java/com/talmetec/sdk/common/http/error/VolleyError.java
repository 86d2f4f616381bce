package com.talmetec.sdk.common.http.error;

/**
 * <p>功能描述：请求失败；包着 Volley 报的错</p>
 */
public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError(com.android.volley.VolleyError cause) {
        super(cause);
    }
}
