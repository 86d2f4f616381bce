/*
 * A fluent builder that writes flags straight into one SdkFlags object. Each setter returns the
 * builder so calls can be chained.
 */
package com.renrimex.family.client;

import app.adapter.SdkFlags;

/**
 * SDK 需要在 Application 中初始化，初始化代码示例如下：
 * PxConfigBuilder builder = new PxConfigBuilder()
 *                 .setDebug()
 *                 .enableMultiProcess(true)
 *                 .disallowPhoneState()
 *                 .disallowGeoInfo()
 *                 .withLog(true);
 * PxSDK.init(application, builder);
 */

public class PxConfigBuilder {
    /**
     * Created once per builder and changed in place by every setter.
     */
    public SdkFlags mConfig;

    public PxConfigBuilder() {
        mConfig = new SdkFlags();
    }

    /**
     * 设置是否启用日志
     *
     * @param enabled 是否启用日志
     */
    public PxConfigBuilder withLog(boolean enabled) {
        mConfig.logEnabled = enabled;
        return this;
    }

    /**
     * 打开调试模式
     */
    public PxConfigBuilder setDebug() {
        // There is no setter that turns debug mode back off.
        mConfig.debugMode = true;
        return this;
    }

    /**
     * 开启多进程支持
     */
    public PxConfigBuilder enableMultiProcess(boolean enabled) {
        mConfig.multiProcessEnabled = enabled;
        return this;
    }

    /**
     * 屏蔽SDK获取IMEI等电话状态的权限申请
     */
    public PxConfigBuilder disallowPhoneState() {
        // These two methods can only clear their flag; the builder has no call that sets it to
        // true.
        mConfig.allowPhoneState = false;
        return this;
    }

    /**
     * 屏蔽SDK获取位置等地理相关权限的申请
     */
    public PxConfigBuilder disallowGeoInfo() {
        mConfig.allowGeoInfo = false;
        return this;
    }

    /**
     * Returns the same instance on every call rather than a copy. Setters called after build
     * therefore still change the object already handed out.
     */
    public SdkFlags build() {
        return mConfig;
    }
}
