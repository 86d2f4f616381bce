/*
 * GET request whose response is a NetFileResponseImpl, so the caller can save a 200 body to disk
 * with getFile(path) instead of reading it as text.
 */
package com.talmetec.sdk.common.net;

import java.net.HttpURLConnection;

/**
 * 描述：文件下载网络请求<br/>
 */

public class NetFileRequest extends NetRequestImpl {

    public NetFileRequest(String url) {
        super(url);
    }

    public static NetFileRequest create(String url) {
        return new NetFileRequest(url);
    }

    @Override
    public NetResponse initResponse(HttpURLConnection urlConnection) {

        return new NetFileResponseImpl(urlConnection);
    }

}
