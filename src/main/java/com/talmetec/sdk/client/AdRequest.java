package com.talmetec.sdk.client;

import android.content.Context;

/**
 * <p>功能描述：一次广告请求，交给插件的 load 方法</p>
 */
public class AdRequest {

    private final Context context;

    /**
     * Keeps the context as given, not its application context.
     */
    public AdRequest(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
