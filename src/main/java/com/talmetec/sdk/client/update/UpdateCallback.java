package com.talmetec.sdk.client.update;

/**
 * <p>功能描述：插件更新结果回调，code 见 {@link UpdateCode}</p>
 */
public interface UpdateCallback {

    /**
     * code takes the values in UpdateCode; arg carries whatever that code comes with.
     */
    boolean callback(int code, Object arg);
}
