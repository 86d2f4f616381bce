package com.talmetec.sdk.client.video;

import com.talmetec.sdk.client.AdError;

/**
 * <p>功能描述：激励视频广告监听</p>
 */
public interface RewardVideoAdListener {

    /**
     * The rewarded video's failure, with code and message in AdError.
     */
    void onAdError(AdError adError);
}
