package com.talmetec.sdk.client;

import android.content.Context;

/**
 * <p>功能描述：插件客户端的上下文；插件 init 交给它宿主的 Context 后即就绪</p>
 */
public class AdClientContext {

    private static Context clientContext;

    public static void init(Context context) {
        // Stored as the application context; isReady answers true from here on.
        clientContext = context.getApplicationContext();
    }

    public static Context getClientContext() {
        return clientContext;
    }

    public static boolean isReady() {
        return clientContext != null;
    }
}
