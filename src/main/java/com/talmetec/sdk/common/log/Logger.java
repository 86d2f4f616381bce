package com.talmetec.sdk.common.log;

import com.talmetec.sdk.common.net.NetLogger;

/**
 * <p>功能描述：插件侧的日志；i 即 {@link NetLogger#i}</p>
 */
public class Logger extends NetLogger {
}
