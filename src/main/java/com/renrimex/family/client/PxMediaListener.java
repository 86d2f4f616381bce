package com.renrimex.family.client;

/**
 * <b>广告播放事件回调监听器</b>
 */
public interface PxMediaListener {

    /**
     * 视频开始播放
     */
    void onVideoStart();

    /**
     * 视频播放完成
     */
    void onVideoComplete();

    /**
     * 视频暂停
     */
    void onVideoPause();

    /**
     * 视频播放出错
     */
    void onVideoError(PxError error);
}
