/*
 * Receives the outcome of a submitted request on the thread that ran it: either the exception or
 * the wrapped response.
 */
package com.talmetec.sdk.common.net;

/**
 * 描述：网络请求回调响应的抽象接口<br/>
 */

public interface NetListener {

    public void onException(Exception exception);

    public void onResponse(NetRequest netRequest, NetResponse response);
}
