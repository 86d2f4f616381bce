package com.renrimex.family.client;

/**
 * <b>激励广告事件回调监听器</b>
 */
public interface PxRewardListener {
    /**
     * 广告加载完成，可调用 showAd()
     */
    void onAdLoaded();

    /**
     * 广告曝光
     */
    void onAdExposed();

    /**
     * 广告被点击
     */
    void onAdClicked();

    /**
     * 激励达成，可发放奖励
     */
    void onRewards();

    /**
     * 广告被关闭
     */
    void onAdClosed();

    /**
     * 广告加载失败，详情见错误码
     *
     * @param error 错误码
     */
    void onAdFailed(PxError error);

    /**
     * 视频播放出错
     *
     * @param error 错误码
     */
    void onAdError(PxError error);
}
