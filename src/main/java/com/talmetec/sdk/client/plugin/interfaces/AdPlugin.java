/*
 * Declares the contract every ad plugin meets: two init overloads plus one load method per ad
 * format (interstitial, splash, template feed, self-rendered feed, banner and reward video). Each
 * load method takes an AdRequest and reports its outcome through that format's own listener type
 * instead of a return value.
 */
package com.talmetec.sdk.client.plugin.interfaces;

import android.content.Context;

import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.client.SdkConfiguration;
import com.talmetec.sdk.client.banner.BannerAdListener;
import com.talmetec.sdk.client.feedlist.FeedListAdListener;
import com.talmetec.sdk.client.feedlist.FeedListNativeAdListener;
import com.talmetec.sdk.client.interstitial.InterstitialAdListener;
import com.talmetec.sdk.client.splash.SplashAdListener;
import com.talmetec.sdk.client.video.RewardVideoAdListener;

/**
 * 需要统一插件对外接口，定义一组标准插件接口标准
 *
 *
 */

public interface AdPlugin {

    /**
     * Initialises with the context alone; the overload below also takes an SdkConfiguration, and
     * AdPluginDefaultImpl treats both as no-ops.
     */
    public void init(Context context);

    public void init(Context context, SdkConfiguration sdkInitConfiguration);

    /**
     * 插屏
     *
     * @param adRequest
     * @param listener
     */
    public void loadInterstitialAd(AdRequest adRequest, InterstitialAdListener listener);

    /**
     * 开屏
     *
     * @param adRequest
     * @param listener
     */
    public void loadSplashAd(AdRequest adRequest, SplashAdListener listener);

    /**
     * 模板信息流
     *
     * @param adRequest
     * @param listener
     */
    public void loadFeedListAd(AdRequest adRequest, FeedListAdListener listener);

    /**
     * 自渲染信息流
     * @param adRequest
     * @param listener
     */
    public void loadFeedListNativeAd(AdRequest adRequest, FeedListNativeAdListener listener);

    /**
     * 横幅
     *
     * @param adRequest
     * @param listener
     */
    public void loadBannerAd(AdRequest adRequest, BannerAdListener listener);

    /**
     * 插入激励视频广告。
     *
     * @param adRequest
     * @param listener
     */
    public void loadRewardVideoAd(AdRequest adRequest, RewardVideoAdListener listener);
}
