package com.talmetec.sdk.client.interstitial;

import com.talmetec.sdk.client.AdError;

/**
 * <p>功能描述：插屏广告监听</p>
 */
public interface InterstitialAdListener {

    /**
     * The interstitial's failure, with code and message in AdError.
     */
    void onAdError(AdError adError);
}
