package com.talmetec.sdk.client;

/**
 * <p>功能描述：广告加载失败时交给监听器的错误，code 见 {@link ErrorCode}</p>
 */
public class AdError {

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Code 3 with message "timeout" prints AdError{errorCode=3, errorMessage='timeout'}.
        return "AdError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
