/*
 * Relays a broadcast to a receiver class loaded from the plugin. Each onReceive reads the class
 * name from an Intent extra, creates a fresh instance through the PluginLoader's class loader, and
 * calls its onReceive with the context, this receiver and the intent. If the loader is not ready,
 * the broadcast is dropped after logging.
 */
package com.talmetec.sdk.client.plugin.interfaces.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talmetec.sdk.client.plugin.PluginLoader;
import com.talmetec.sdk.common.log.ClientLogger;

public class AdPluginBroadcastReceiver extends BroadcastReceiver {

    static final String TAG = "APBRADRCEIVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取插件组件类名。类名从组装组件的Intent中获取
        String pluginBroadcastClassName = intent.getStringExtra("com.sdk.extra.PLUGIN_RECEIVER_CLASS_NAME");
        PluginLoader pluginLoader = PluginLoader.getInstance(context);
        boolean isReady = pluginLoader.isReady();
        ClientLogger.i(TAG, "plugin className = " + pluginBroadcastClassName + " , isReady = " + isReady);
        if (isReady) {

            // Loading, instantiating, casting and the plugin's own onReceive share one catch, so
            // any exception from them is logged and swallowed rather than propagated.
            try {
                // 获取插件内BroadcastReceiver类名对应的类文件
                Class<?> broadcastClass = pluginLoader.getClassLoader().loadClass(pluginBroadcastClassName);
                // 通过newInstance创建一个实例，即插件类BroadcastReceiver的实例
                Object broadcastObject = broadcastClass.newInstance();
                BroadcastReceiverInterface broadcastImpl = (BroadcastReceiverInterface) broadcastObject;
                broadcastImpl.onReceive(context, this, intent);
                ClientLogger.i(TAG, "onReceive execute success");
            } catch (Exception e) {
                e.printStackTrace();
                ClientLogger.i(TAG, "onReceive exception = " + e.getMessage());
            }
        }
    }
}
