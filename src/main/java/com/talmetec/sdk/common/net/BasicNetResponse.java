/*
 * Wraps an opened HttpURLConnection and turns its body into bytes, a string or, in a subclass, a
 * file. The status code is captured once in the constructor, and every content read checks it:
 * only 200 yields a body, and any other code gives null. getStringContent builds on
 * getBytesContent. close disconnects the connection, so content must be read before close is
 * called.
 */
package com.talmetec.sdk.common.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 描述：基础http响应，读取HttpURLConnection返回的内容<br/>
 */

public abstract class BasicNetResponse implements NetResponse {

    private final HttpURLConnection httpURLConnection;
    /**
     * Keeps the server's status code once the constructor has finished.
     */
    private int responseCode = 0;

    /**
     * The status code is read once at construction, which makes the request happen here; an
     * IOException becomes an IllegalStateException, which the submitter hands to the listener.
     */
    public BasicNetResponse(HttpURLConnection httpURLConnection) {
        if (null == httpURLConnection) {
            throw new AssertionError("AbstractNetResponse parameter is null");
        } else {
            this.httpURLConnection = httpURLConnection;
            try {
                this.responseCode = this.httpURLConnection.getResponseCode();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public InputStream getStreamContent() throws IllegalStateException,
            IOException {
        return this.httpURLConnection.getInputStream();
    }

    @Override
    public void close() throws IllegalStateException, IOException {
        this.httpURLConnection.disconnect();
    }

    @Override
    public byte[] getBytesContent() throws IllegalStateException, IOException {

        // Any status other than 200, including other 2xx codes, returns null without opening the
        // input stream.
        if (200 == this.getStatusCode()) {

            // 读取相关内容信息
            InputStream inputStream = this.getStreamContent();
            int len = 0;
            ByteArrayOutputStream infoStream = new ByteArrayOutputStream();
            byte[] tempArr = new byte[1024];
            try {
                // Reads in 1024-byte chunks until read returns -1 or 0. The stream is closed even
                // if a read fails.
                while ((len = inputStream.read(tempArr)) > 0) {
                    infoStream.write(tempArr, 0, len);
                }
            } finally {
                // 关闭流
                inputStream.close();
            }

            return infoStream.toByteArray();

        } else {
            return null;
        }
    }

    @Override
    public String getStringContent(String charset) throws IOException {

        byte[] bytes = this.getBytesContent();
        // 将二进制数据转换成字符串
        String stringContent = null;
        if (null != bytes) {

            // 处理为""值的情况
            if (0 == bytes.length) {
                // An empty 200 body gives "", which is distinct from the null returned for a
                // non-200 status.
                stringContent = "";

            } else {
                // 取出响应的编码
                String mimeType = null;
                try {
                    // The charset parameter of the Content-Type header, when present, overrides
                    // the charset argument.
                    mimeType = this.httpURLConnection.getContentType();
                } catch (Throwable t) {
                }
                int charsetAt = null == mimeType ? -1 : mimeType.toLowerCase().indexOf("charset=");
                if (charsetAt >= 0) {
                    // Takes the text after "charset=" up to the next ";" and strips quotes, so
                    // "text/html; charset=\"GBK\"; x=y" yields GBK. An unknown name makes the
                    // String constructor throw UnsupportedEncodingException.
                    charset = mimeType.substring(charsetAt + 8).split(";")[0].replace("\"", "").trim();
                }

                // 若未获取到编码，使用传入的charset
                stringContent = new String(bytes, charset);
            }

        }

        return stringContent;
    }

    @Override
    public File getFile(String fileName) throws IllegalStateException, IOException {
        // Plain responses cannot be saved to disk; NetFileResponseImpl overrides this.
        throw new IllegalStateException("not support");
    }

    @Override
    public String getStringContent() throws IOException {

        return this.getStringContent("UTF-8");
    }

    @Override
    public int getStatusCode() {
        return this.responseCode;
    }

}
