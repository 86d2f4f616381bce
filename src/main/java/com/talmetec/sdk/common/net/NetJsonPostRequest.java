/*
 * POST request carrying a JSON body. create serializes the object to UTF-8 bytes and marks the
 * request as application/json in that charset.
 */
package com.talmetec.sdk.common.net;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 描述：以json格式提交数据的POST请求<br/>
 */

public class NetJsonPostRequest extends NetRequestImpl {

    /**
     * Resolves to "application/json; charset=utf-8".
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s",
            PROTOCOL_CHARSET);

    /**
     * 构造http post 请求
     *
     * @param url  请求接口地址
     * @param body post内容
     */
    public NetJsonPostRequest(String url, byte[] body) {
        super(url, NetRequest.Method.POST, body);
    }

    public static NetJsonPostRequest create(String url, JSONObject jsonObject) {
        String jsonString = jsonObject.toString();
        byte[] body = null;
        try {
            // If encoding fails, body stays null and the POST goes out with no content, since the
            // submitter only writes non-empty data.
            body = jsonString.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        NetJsonPostRequest request = new NetJsonPostRequest(url, body);
        // Added after construction because the byte-array constructor sets no Content-Type.
        request.addHeader("Content-Type", PROTOCOL_CONTENT_TYPE);
        return request;
    }
}
