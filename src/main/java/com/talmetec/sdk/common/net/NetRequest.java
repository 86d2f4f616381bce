package com.talmetec.sdk.common.net;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 描述：网络请求，{@link NetSubmitter} 按它打开连接，再由 initResponse 生成响应<br/>
 */
public interface NetRequest {

    /**
     * Only these two methods can be requested.
     */
    enum Method {
        GET, POST
    }

    byte[] getPostData() throws Exception;

    Method getMethod();

    String getUrl();

    Map<String, String> getHeaders();

    Map<String, String> getQuerys();

    void addHeader(String key, String value);

    void addQuery(String key, String value);

    String getUrlWithParams();

    int getConnectionTimeOut();

    void setConnectionTimeOut(int connectionTimeout);

    int getSocketTimeOut();

    void setSocketTimeOut(int socketTimeout);

    int getPriority();

    boolean isAutoClose();

    NetResponse initResponse(HttpURLConnection urlConnection);
}
