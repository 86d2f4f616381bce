package com.talmetec.sdk.client.banner;

import com.talmetec.sdk.client.AdError;

/**
 * <p>功能描述：横幅广告监听</p>
 */
public interface BannerAdListener {

    /**
     * The banner's failure; its code is one of those in ErrorCode.
     */
    void onAdError(AdError adError);
}
