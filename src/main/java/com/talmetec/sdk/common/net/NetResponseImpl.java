/*
 * Plain response type with nothing added: status, bytes and text all come from BasicNetResponse,
 * and getFile still throws.
 */
package com.talmetec.sdk.common.net;

import java.net.HttpURLConnection;

/**
 * 说明：请求执行后返回为String类型的数据<br/>
 */

public class NetResponseImpl extends BasicNetResponse {
    /*
     * 继承BasicNetResponse的子类必须实现一个接收HttpURLConnection的构造函数
     */
    public NetResponseImpl(HttpURLConnection httpURLConnection) {
        super(httpURLConnection);
    }
}
