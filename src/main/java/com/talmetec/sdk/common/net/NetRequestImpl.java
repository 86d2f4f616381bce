/*
 * Default concrete request. Its constructors pass straight through to BasicNetRequest, with the
 * URL-only one making a GET with no body. initResponse wraps the connection in NetResponseImpl,
 * whose content is read as bytes or text.
 */
package com.talmetec.sdk.common.net;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 描述：Http请求的默认参数处理，子类返回文本可以直接继承此类<br/>
 */

public class NetRequestImpl extends BasicNetRequest {

    public NetRequestImpl(String url, NetRequest.Method method, byte[] params) {
        super(url, method, params);
    }

    public NetRequestImpl(String url) {
        super(url, NetRequest.Method.GET, null);
    }

    /**
     * Form-encodes props into the body only when method is POST.
     */
    public NetRequestImpl(String url, Map<String, String> props, Method method) {
        super(url, props, method);
    }


    @Override
    public NetResponse initResponse(HttpURLConnection urlConnection) {
        return new NetResponseImpl(urlConnection);
    }


}
