package com.talmetec.sdk.client;

/**
 * <p>功能描述：宿主初始化时交给 {@link AdClientInit#init(android.content.Context, SdkConfiguration)} 的配置，
 * 原样转交插件</p>
 */
public class SdkConfiguration {
}
