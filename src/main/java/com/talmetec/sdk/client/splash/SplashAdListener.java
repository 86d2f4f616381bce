package com.talmetec.sdk.client.splash;

import com.talmetec.sdk.client.AdError;

/**
 * <p>功能描述：开屏广告监听</p>
 */
public interface SplashAdListener {

    /**
     * The splash's failure, with code and message in AdError.
     */
    void onAdError(AdError adError);
}
