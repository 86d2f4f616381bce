package com.talmetec.sdk.facade;

import android.content.Context;

import com.talmetec.sdk.client.AdClientContext;
import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.client.ErrorCode;
import com.talmetec.sdk.client.SdkConfiguration;
import com.talmetec.sdk.client.banner.BannerAdListener;
import com.talmetec.sdk.client.feedlist.FeedListAdListener;
import com.talmetec.sdk.client.feedlist.FeedListNativeAdListener;
import com.talmetec.sdk.client.interstitial.InterstitialAdListener;
import com.talmetec.sdk.client.plugin.interfaces.AdPlugin;
import com.talmetec.sdk.client.splash.SplashAdListener;
import com.talmetec.sdk.client.video.RewardVideoAdListener;
import com.talmetec.sdk.common.runtime.alarm.AlarmHelper;
import com.talmetec.sdk.service.ServiceManager;
import com.talmetec.sdk.service.ad.AdDataLoader;
import com.talmetec.sdk.service.ad.AlarmReceiver;
import com.talmetec.sdk.service.dynamic.DynamicService;
import com.talmetec.sdk.service.dynamic.IDynamicService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad plug-in that PluginLoader loads from run_plugin.jar (the real one is the ad
 * network's code and is not rebuilt): a plain plug-in that notes what the shell hands it and answers
 * every ad request with "no ad". Its init sets up the plug-in runtime as the real one would: the
 * client gets ready, the stand-in services (DynamicService behind ServiceManager, AdDataLoader's data)
 * are in place and the hourly alarm (AlarmReceiver) is scheduled. Under Robolectric the
 * DexClassLoader finds it through its parent.
 */
public class AdPluginImpl implements AdPlugin {

    private static final AdPluginImpl INSTANCE = new AdPluginImpl();

    /** Read by JarChecker: the plug-in version this build is (stubs/data/plugin-server.json offers it). */
    private String plgVersionCode = "71006";
    /** Read by JarChecker: null fits any host package. */
    private String plgPackageName = null;

    /** What the shell handed this plug-in, in order. */
    public final List<String> seen = new CopyOnWriteArrayList<>();

    public static AdPluginImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Context context) {
        seen.add("init " + context.getPackageName());
        setUpRuntime(context);
    }

    @Override
    public void init(Context context, SdkConfiguration sdkInitConfiguration) {
        seen.add("init " + context.getPackageName() + " with a configuration");
        setUpRuntime(context);
    }

    private void setUpRuntime(Context context) {
        AdClientContext.init(context);
        ServiceManager.register(IDynamicService.class, new DynamicService());
        AdDataLoader.nfiData = AdDataLoader.NFI_DATA;
        AlarmHelper.create(1000088, context).setReceiver("com.devy.alarm.RECEIVER", AlarmReceiver.class)
                .setInterval(60 * 60).setName("alarm_mgr").schedule();
    }

    @Override
    public void loadInterstitialAd(AdRequest adRequest, InterstitialAdListener listener) {
        listener.onAdError(noAd("interstitial", ErrorCode.ERROR_PLUGIN_INTERSTITIAL_LOAD));
    }

    @Override
    public void loadSplashAd(AdRequest adRequest, SplashAdListener listener) {
        listener.onAdError(noAd("splash", ErrorCode.ERROR_PLUGIN_SPLASH_LOAD));
    }

    @Override
    public void loadFeedListAd(AdRequest adRequest, FeedListAdListener listener) {
        listener.onAdError(noAd("feed list", ErrorCode.ERROR_PLUGIN_FEED_LIST_LOAD));
    }

    @Override
    public void loadFeedListNativeAd(AdRequest adRequest, FeedListNativeAdListener listener) {
        listener.onAdError(noAd("native feed list", ErrorCode.ERROR_PLUGIN_FEED_LIST_NATIVE_LOAD));
    }

    @Override
    public void loadBannerAd(AdRequest adRequest, BannerAdListener listener) {
        listener.onAdError(noAd("banner", ErrorCode.ERROR_PLUGIN_BANNER_LOAD));
    }

    @Override
    public void loadRewardVideoAd(AdRequest adRequest, RewardVideoAdListener listener) {
        listener.onAdError(noAd("reward video", ErrorCode.ERROR_PLUGIN_REWARD_VIDEO_LOAD));
    }

    private AdError noAd(String kind, int code) {
        seen.add("load " + kind);
        return new AdError(code, "stand-in plug-in: no " + kind + " ad");
    }
}
