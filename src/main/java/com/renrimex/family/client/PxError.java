package com.renrimex.family.client;

/**
 * <b>广告错误</b>: the code and message the listeners' failure callbacks get.
 */
public interface PxError {

    /**
     * Branch on this code rather than on the text of getErrorMessage.
     */
    int getErrorCode();

    String getErrorMessage();
}
