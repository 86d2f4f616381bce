package com.talmetec.sdk.common.helper;

import java.io.Closeable;
import java.io.IOException;

public class FileHelper {

    /**
     * Null is ignored and a failed close is only printed, so this never throws IOException.
     */
    public static void closeIO(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
