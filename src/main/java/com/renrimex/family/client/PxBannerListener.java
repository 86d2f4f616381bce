package com.renrimex.family.client;

/**
 * <b>横幅广告事件回调监听器</b> (PxBanner, PxApiBanner)
 */
public interface PxBannerListener {
    /**
     * 广告拉取成功时调用
     */
    void onAdReceived();

    /**
     * 广告展示时调用
     */
    void onAdPresented();

    /**
     * 广告被点击时调用
     */
    void onClicked();

    /**
     * 广告失败时调用，详情见错误码
     *
     * @param error 错误码
     */
    void onAdFailed(PxError error);
}
