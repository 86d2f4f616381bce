/*
 * Implements AdPlugin so that every load fails at once. Each load method calls the listener's
 * onAdError with a format-specific ErrorCode and a message carrying the stored reason, then sends
 * the same code to the ReportManager singleton. Both init overloads do nothing, so nothing has to
 * be called before loading.
 */
package com.talmetec.sdk.client.plugin.interfaces;

import android.content.Context;

import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.client.ErrorCode;
import com.talmetec.sdk.client.SdkConfiguration;
import com.talmetec.sdk.client.banner.BannerAdListener;
import com.talmetec.sdk.client.feedlist.FeedListAdListener;
import com.talmetec.sdk.client.feedlist.FeedListNativeAdListener;
import com.talmetec.sdk.client.interstitial.InterstitialAdListener;
import com.talmetec.sdk.client.report.ReportManager;
import com.talmetec.sdk.client.splash.SplashAdListener;
import com.talmetec.sdk.client.video.RewardVideoAdListener;

/**
 * 提供插件默认(空)实现
 *
 *
 */

public class AdPluginDefaultImpl implements AdPlugin {

    /**
     * Text placed between the brackets of each error message; never null once the constructor has
     * run.
     */
    private String reason = "";

    public AdPluginDefaultImpl(String _reason) {
        // Null becomes the empty string, so the concatenation in each load method never prints the
        // word null; with reason "x" the banner message is "Plugin 加载横幅失败[x]!".
        reason = _reason == null ? "" : _reason;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void init(Context context, SdkConfiguration sdkInitConfiguration) {
    }

    @Override
    public void loadSplashAd(AdRequest adRequest, SplashAdListener listener) {
        // Each kind answers and reports its own ErrorCode.
        AdError e = new AdError(ErrorCode.ERROR_PLUGIN_SPLASH_LOAD, "Plugin 加载开屏失败["+reason+"]!");
        // The listener hears of the failure synchronously on the caller's thread, before the
        // report is sent; a null listener throws NullPointerException here, and the report is then
        // never sent.
        listener.onAdError(e);
        // adRequest is used only for its context, but it must be non-null or this line throws
        // after the listener was already told.
        ReportManager.getDefault().startReport(adRequest.getContext(), ErrorCode.ERROR_PLUGIN_SPLASH_LOAD);
    }

    @Override
    public void loadInterstitialAd(AdRequest adRequest, InterstitialAdListener listener) {
        AdError e = new AdError(ErrorCode.ERROR_PLUGIN_INTERSTITIAL_LOAD, "Plugin 加载插屏失败["+reason+"]!");
        listener.onAdError(e);
        ReportManager.getDefault().startReport(adRequest.getContext(), ErrorCode.ERROR_PLUGIN_INTERSTITIAL_LOAD);
    }

    @Override
    public void loadBannerAd(AdRequest adRequest, BannerAdListener listener) {
        AdError e = new AdError(ErrorCode.ERROR_PLUGIN_BANNER_LOAD, "Plugin 加载横幅失败["+reason+"]!");
        listener.onAdError(e);
        ReportManager.getDefault().startReport(adRequest.getContext(), ErrorCode.ERROR_PLUGIN_BANNER_LOAD);
    }

    @Override
    public void loadRewardVideoAd(AdRequest adRequest, RewardVideoAdListener listener) {
        AdError e = new AdError(ErrorCode.ERROR_PLUGIN_REWARD_VIDEO_LOAD, "Plugin 加载激励视频失败["+reason+"]!");
        listener.onAdError(e);
        ReportManager.getDefault().startReport(adRequest.getContext(), ErrorCode.ERROR_PLUGIN_REWARD_VIDEO_LOAD);
    }

    @Override
    public void loadFeedListNativeAd(AdRequest adRequest, FeedListNativeAdListener listener) {
        AdError e = new AdError(ErrorCode.ERROR_PLUGIN_FEED_LIST_NATIVE_LOAD, "Plugin 加载自渲染信息流失败["+reason+"]!");
        listener.onAdError(e);
        ReportManager.getDefault().startReport(adRequest.getContext(), ErrorCode.ERROR_PLUGIN_FEED_LIST_NATIVE_LOAD);
    }

    @Override
    public void loadFeedListAd(AdRequest adRequest, FeedListAdListener listener) {
        AdError e = new AdError(ErrorCode.ERROR_PLUGIN_FEED_LIST_LOAD, "Plugin 加载模板信息流失败["+reason+"]!");
        listener.onAdError(e);
        ReportManager.getDefault().startReport(adRequest.getContext(), ErrorCode.ERROR_PLUGIN_FEED_LIST_LOAD);
    }
}
