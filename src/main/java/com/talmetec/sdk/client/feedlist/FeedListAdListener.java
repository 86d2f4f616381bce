package com.talmetec.sdk.client.feedlist;

import com.talmetec.sdk.client.AdError;

/**
 * <p>功能描述：模板信息流广告监听</p>
 */
public interface FeedListAdListener {

    /**
     * The template feed's failure, with code and message in AdError.
     */
    void onAdError(AdError adError);
}
