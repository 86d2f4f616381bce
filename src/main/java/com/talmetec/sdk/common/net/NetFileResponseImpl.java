package com.talmetec.sdk.common.net;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 描述：文件下载响应体<br/>
 */

public class NetFileResponseImpl extends BasicNetResponse {

    public NetFileResponseImpl(HttpURLConnection httpURLConnection) {
        super(httpURLConnection);
    }

    @Override
    public File getFile(String fileName) throws IllegalStateException, IOException {
        byte[] body = this.getBytesContent();
        return makeFile(fileName, body);
    }

    /**
     * The parent folder is created when missing; a path with no parent is saved in the current
     * folder. A write error is thrown to the caller.
     */
    File makeFile(String savePath, byte[] body) throws IOException {

        // create new file
        File file = new File(savePath);
        if (null != file.getParentFile() && !file.getParentFile().exists()) {
            // create folder if necessary
            file.getParentFile().mkdirs();
        }
        // A null body, such as from a non-200 status, returns the File without creating or writing
        // it.
        if (null != body) {
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            FileDescriptor fd = null;
            // write file contents
            try {
                is = new ByteArrayInputStream(body);
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                fd = fos.getFD();
                long total = 0;
                int nRead = 0;
                byte[] content = new byte[1024];
                while ((nRead = is.read(content)) != -1) {
                    total += nRead;
                    bos.write(content, 0, nRead);
                }
                bos.flush();
                // Syncs to the device after flushing so the bytes are on storage before returning.
                fd.sync();
            } catch (IOException e) {
                // Write errors are printed and thrown, so the caller does not take a possibly
                // incomplete File as saved.
                e.printStackTrace();
                throw e;
            } finally {
                close(is);
                // Closing the buffered stream also closes the FileOutputStream beneath it.
                close(bos);
            }
        }
        return file;
    }

    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
