package com.renrimex.family.client;

/**
 * <b>广告展示事件回调监听器</b>
 */
public interface PxSplashListener {
    /**
     * 广告成功展示时调用
     */
    void onPresented();

    /**
     * 广告失败时调用，详情见错误码
     *
     * @param error 错误码
     */
    void onFailed(PxError error);

    /**
     * 广告被点击时调用
     */
    void onClicked();

    /**
     * 开屏广告需要被关闭时调用
     */
    void onDismiss();
}
