/*
 * Holds everything needed to send one HTTP request: the URL, method, body bytes, headers, query
 * parameters, timeouts, priority and whether the connection is disconnected once the response is
 * handled. The map constructor turns key/value pairs into a form-encoded POST body and sets its
 * Content-Type, while the byte constructor takes the body as given. The submitter reads the URL
 * through getUrlWithParams and copies the header map onto the connection. It then writes
 * getPostData for POST and calls the subclass's initResponse to wrap the connection.
 */
package com.talmetec.sdk.common.net;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BasicNetRequest implements NetRequest {

    /**
     * Charset name used to URL-encode form fields and to turn bodies into bytes; subclasses reuse
     * it.
     */
    protected static final String PROTOCOL_CHARSET = "utf-8";

    private String url;
    private byte[] postData;
    /**
     * True by default, so the submitter disconnects the response right after the listener's
     * onResponse returns.
     */
    private boolean autoClose = true;
    private boolean checkDeviceNetworkEnv;
    private NetRequest.Method requestMethod;
    private Map<String, String> headerMapping = new HashMap<>();
    private Map<String, String> queryParams = new HashMap<>();
    private int priority;
    /**
     * Zero means unset; the submitter then uses 30000 ms for both the connect and the read
     * timeout.
     */
    private int connectionTimeout;
    private int socketTimeout;

    public BasicNetRequest(String url, NetRequest.Method method, byte[] postData) {
        this.url = url;
        this.requestMethod = method;
        this.postData = postData;
    }

    public BasicNetRequest(String url,Map<String, String> props, NetRequest.Method method) {
        this.url = url;
        this.requestMethod = method;
        // Only POST builds a body; for any other method props is ignored and postData stays null.
        if (NetRequest.Method.POST == method) {
            StringBuilder builder = new StringBuilder();
            try {
                Iterator<Map.Entry<String, String>> it = props.entrySet().iterator();
                Map.Entry<String, String> entry;
                String sKey, sValue;
                while (it.hasNext()) {
                    entry = it.next();
                    // Each key and value is encoded on its own, so "a b" -> "c&d" becomes
                    // "a+b=c%26d". Pairs follow the map's iteration order.
                    sKey = URLEncoder.encode(entry.getKey(), PROTOCOL_CHARSET);
                    sValue = URLEncoder.encode(entry.getValue(), PROTOCOL_CHARSET);
                    if (builder.length() > 0) {
                        builder.append("&");
                    }
                    builder.append(sKey);
                    builder.append("=");
                    builder.append(sValue);
                }

                // An empty map leaves postData null and adds no Content-Type header.
                if (builder.length() > 0) {
                    this.postData = builder.toString().getBytes(PROTOCOL_CHARSET);
                    this.addHeader("Content-Type", "application/x-www-form-urlencoded");
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    @Override
    public byte[] getPostData() throws Exception {
        return this.postData;
    }

    @Override
    public NetRequest.Method getMethod() {
        return this.requestMethod;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map, so entries put here directly skip the empty-value check in
        // addHeader.
        return this.headerMapping;
    }

    @Override
    public Map<String, String> getQuerys() {
        return this.queryParams;
    }

    @Override
    public void addHeader(String key, String value) {
        // Null or empty keys and values are dropped silently.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
            return;
        }
        this.headerMapping.put(key, value);
    }

    @Override
    public void addQuery(String key, String value) {
        // Unlike addHeader, any key or value is stored, including null; a repeated key replaces
        // the earlier value.
        this.queryParams.put(key, value);
    }

    @Override
    public String getUrlWithParams() {
        String urlString = null;
        if (this.getQuerys().isEmpty()) {
            urlString = this.getUrl();
        } else {
            Uri.Builder builder = Uri.parse(getUrl()).buildUpon();
            Iterator<Map.Entry<String, String>> it = this.getQuerys().entrySet().iterator();
            Map.Entry<String, String> entry;
            while (it.hasNext()) {
                entry = it.next();
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            urlString = builder.build().toString();

        }
        return urlString;
    }

    @Override
    public int getConnectionTimeOut() {
        return connectionTimeout;
    }

    @Override
    public void setConnectionTimeOut(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    @Override
    public int getSocketTimeOut() {
        return socketTimeout;
    }

    @Override
    public void setSocketTimeOut(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public boolean isAutoClose() {
        return autoClose;
    }

    public boolean isCheckDeviceNetworkEnv() {
        return checkDeviceNetworkEnv;
    }

    public void setCheckDeviceNetworkEnv(boolean checkDeviceNetworkEnv) {
        this.checkDeviceNetworkEnv = checkDeviceNetworkEnv;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }
}
