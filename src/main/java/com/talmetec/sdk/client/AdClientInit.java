/*
 * Starts the ad SDK by asking PluginLoader for the ad plugin and forwarding init to it, with or
 * without a SdkConfiguration. Both overloads log the bundled plugin version first and share one
 * AtomicBoolean guard.
 */
package com.talmetec.sdk.client;

import android.content.Context;

import com.talmetec.sdk.client.plugin.PluginLoader;
import com.talmetec.sdk.common.log.ClientLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>功能描述：广告sdk入口提供初始化方法</p>
 */
public class AdClientInit {

    private static AtomicBoolean called = new AtomicBoolean(false);

    public static final String TAG = "AdClientInit";

    private static final String localPluginVersion = "1.0.3";

    public AdClientInit() {

    }

    /**
     * 初始化广告sdk
     *
     * @param context 上下文
     */
    public static void init(Context context) {

        ClientLogger.forceClientLog("init = {localPlgVersion: " + localPluginVersion + " , plgMode：true}");

        // Only one init runs at a time: a concurrent call finds the flag set and returns without
        // initializing. The flag is reset after the plugin's init returns, so later calls
        // initialize again.
        if (called.compareAndSet(false, true)) {
            PluginLoader pluginLoader = PluginLoader.getInstance(context);
            pluginLoader.loadAdPlugin().init(context);
            called.set(false);
        }
    }


    /**
     * 带配置初始化广告sdk
     */
    public static void init(Context context, SdkConfiguration configuration) {

        ClientLogger.forceClientLog("init2 = {localPlgVersion: " + localPluginVersion + " , plgMode：true}");

        if (called.compareAndSet(false, true)) {
            PluginLoader pluginLoader = PluginLoader.getInstance(context, configuration);
            pluginLoader.loadAdPlugin().init(context, configuration);
            called.set(false);
        }
    }


}
