package com.renrimex.family.client;

/**
 * <b>广告交互事件回调监听器</b>
 */
public interface PxActionListener {

    /**
     * Set through PxNativeInfo.setActionListener; the clicks are those on the clickViews given to
     * bindView.
     */
    void onClick();

    void onExposure();

    void onError(PxError error);
}
