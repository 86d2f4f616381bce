package com.talmetec.sdk.common.log;

import com.talmetec.sdk.client.SdkConfiguration;
import com.talmetec.sdk.common.net.NetLogger;

/**
 * <p>功能描述：插件壳的日志；i 即 {@link NetLogger#i}，clientLog 记录加载、更新的各步</p>
 */
public class ClientLogger extends NetLogger {

    static final String TAG = "ClientLogger";

    public static void init(SdkConfiguration configuration) {
        // Logs only whether a configuration was given, not its content.
        i(TAG, "init , configuration = " + (configuration != null));
    }

    public static void clientLog(String tag, String format, Object... args) {
        // args must match the specifiers in format, or String.format throws.
        i(tag, String.format(format, args));
    }

    public static void clientLog(String message) {
        i(TAG, message);
    }

    public static void forceClientLog(String message) {
        i(TAG, message);
    }
}
