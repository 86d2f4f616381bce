/*
 * Gives each NativeAdData method here a do-nothing body: attach, video controls and media binding
 * do nothing, getters return null, false, 0 or -1, and bindView returns null instead of a view.
 * Loading is the one active path, and it reports completion at once.
 */
package com.talmetec.sdk.client;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talmetec.sdk.client.media.MediaAdView;
import com.talmetec.sdk.client.media.NativeAdMediaListener;

import java.util.List;

/**
 * <p>功能描述：NativeAdData 的空实现，各方法返回默认值</p>
 */

public class NativeAdDataAdapter implements NativeAdData {
    @Override
    public void attach(Activity activity) {

    }

    @Override
    public void attach(Dialog dialog) {

    }

    /**
     * All three bindView overloads return null, so a caller that adds the result to a layout must
     * check it first.
     */
    @Override
    public View bindView(View view, ViewGroup.LayoutParams params, FrameLayout.LayoutParams videoViewParams, List<View> clickableViews, NativeAdListener listener) {
        return null;
    }

    @Override
    public View bindView(View view, ViewGroup.LayoutParams params, FrameLayout.LayoutParams videoViewParams, List<View> privacyView, View dislikeView, NativeAdListener listener) {
        return null;
    }

    @Override
    public View bindView(View view, ViewGroup.LayoutParams params,
                         FrameLayout.LayoutParams videoViewParams,
                         List<View> privacyView, View dislikeView,
                         NativeAdListener listener, boolean ignoreInnerTouchAd) {
        return null;
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public List<String> getImageList() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getDataSource() {
        return 0;
    }

    /**
     * T is inferred at the call site; null fits any T, so no cast fails here.
     */
    @Override
    public <T> T getTag() {
        return null;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public int getAppStatus() {
        return 0;
    }

    @Override
    public boolean isVideoAd() {
        return false;
    }


    /**
     * Video calls do nothing, which agrees with isVideoAd returning false.
     */
    @Override
    public void startVideo() {

    }

    @Override
    public void pauseVideo() {

    }

    @Override
    public void resumeVideo() {

    }

    @Override
    public void stopVideo() {

    }

    @Override
    public void setVideoMute(boolean isMute) {

    }

    @Override
    public void onVideoAdExposured(View adView) {

    }

    @Override
    public boolean isVideoAdExposured() {
        return false;
    }

    @Override
    public boolean isBindedMediaView() {
        return false;
    }

    @Override
    public void bindMediaView(MediaAdView mediaAdView, VideoSettings videoSettings, NativeAdMediaListener listener) {

    }

    @Override
    public void bindMediaView(MediaAdView mediaAdView, NativeAdMediaListener listener) {

    }

    /**
     * Position and duration return -1 rather than the 0 that the other int getters return.
     */
    @Override
    public int getVideoCurrentPosition() {
        return -1;
    }

    @Override
    public int getVideoDuration() {
        return -1;
    }

    @Override
    public boolean isRecycled() {
        return false;
    }

    /**
     * Returns false, and isRecycled also stays false; nothing is released.
     */
    @Override
    public boolean recycle() {
        return false;
    }

    /**
     * Calls onLoadCompleted on the calling thread before returning true, so the listener runs
     * before load returns; a null listener throws NullPointerException.
     */
    @Override
    public boolean load(AdLoadListener loadListener) {
        loadListener.onLoadCompleted();
        return true;
    }

    /**
     * Matches load(), which always reports success.
     */
    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void resume() {

    }
}
