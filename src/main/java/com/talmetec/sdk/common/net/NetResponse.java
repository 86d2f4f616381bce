package com.talmetec.sdk.common.net;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 描述：网络请求的响应<br/>
 */
public interface NetResponse {

    InputStream getStreamContent() throws IllegalStateException, IOException;

    void close() throws IllegalStateException, IOException;

    byte[] getBytesContent() throws IllegalStateException, IOException;

    String getStringContent(String charset) throws IOException;

    File getFile(String fileName) throws IllegalStateException, IOException;

    String getStringContent() throws IOException;

    int getStatusCode();
}
