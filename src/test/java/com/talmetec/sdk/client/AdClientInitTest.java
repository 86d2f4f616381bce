package com.talmetec.sdk.client;

import android.content.Context;

import com.talmetec.sdk.client.banner.BannerAdListener;
import com.talmetec.sdk.client.config.ClientGlobalConfig;
import com.talmetec.sdk.client.feedlist.FeedListAdListener;
import com.talmetec.sdk.client.feedlist.FeedListNativeAdListener;
import com.talmetec.sdk.client.interstitial.InterstitialAdListener;
import com.talmetec.sdk.client.plugin.PluginLoader;
import com.talmetec.sdk.client.plugin.interfaces.AdPlugin;
import com.talmetec.sdk.client.plugin.interfaces.AdPluginDefaultImpl;
import com.talmetec.sdk.client.splash.SplashAdListener;
import com.talmetec.sdk.client.video.RewardVideoAdListener;
import com.talmetec.sdk.facade.AdPluginImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.talmetec.sdk.client.update.PluginShell.awaitHit;
import static com.talmetec.sdk.client.update.PluginShell.newPluginLoader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdClientInitTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = StubServer.startAsProxy();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void initCopiesThePluginJarAndInitsThePluginItHolds() throws Exception {
        // A fresh PluginLoader is set up before init runs.
        newPluginLoader(context, false);

        AdClientInit.init(context);

        // The jar is copied as run_plugin.jar into the plug-in home for this SDK version.
        File home = ClientGlobalConfig.getInstance().getPluginHomeDirWithSdkVersion(context);
        assertTrue(new File(home, "run_plugin.jar").exists());
        AdPlugin plugin = PluginLoader.getInstance(context).loadAdPlugin();
        assertTrue(plugin instanceof AdPluginImpl);
        List<String> seen = ((AdPluginImpl) plugin).seen;
        // The last call the plug-in saw is init with the host's package name.
        assertEquals("init " + context.getPackageName(), seen.get(seen.size() - 1));
    }

    @Test
    public void withoutThePluginClassTheDefaultPluginAnswersEachKindWithItsCode() throws Exception {
        String name = PluginLoader.PLUGIN_IMPL_CLASS_NAME;
        // The name is swapped only while the loader is built, and the finally block restores it
        // for other tests. The built loader keeps the failed lookup.
        PluginLoader.PLUGIN_IMPL_CLASS_NAME = "com.talmetec.sdk.facade.Missing";
        try {
            newPluginLoader(context, false);
        } finally {
            PluginLoader.PLUGIN_IMPL_CLASS_NAME = name;
        }
        AdClientInit.init(context);
        AdPlugin plugin = PluginLoader.getInstance(context).loadAdPlugin();
        assertTrue(plugin instanceof AdPluginDefaultImpl);
        // The missing class is reported to the report server with its typeCode.
        awaitHit(stub, "report-server.example", "\"typeCode\":" + ErrorCode.ERROR_NOT_FOUND_PLUGIN_IMPL_CLASS_NAME);

        // Each load answers at once through onAdError, with a code specific to its kind, in call
        // order.
        Codes codes = new Codes();
        AdRequest request = new AdRequest(context);
        plugin.loadSplashAd(request, codes);
        plugin.loadInterstitialAd(request, codes);
        plugin.loadBannerAd(request, codes);
        plugin.loadRewardVideoAd(request, codes);
        plugin.loadFeedListAd(request, codes);
        plugin.loadFeedListNativeAd(request, codes);
        assertEquals(Arrays.asList(ErrorCode.ERROR_PLUGIN_SPLASH_LOAD, ErrorCode.ERROR_PLUGIN_INTERSTITIAL_LOAD,
                ErrorCode.ERROR_PLUGIN_BANNER_LOAD, ErrorCode.ERROR_PLUGIN_REWARD_VIDEO_LOAD,
                ErrorCode.ERROR_PLUGIN_FEED_LIST_LOAD, ErrorCode.ERROR_PLUGIN_FEED_LIST_NATIVE_LOAD), codes.codes);
        // A failed banner load is reported too.
        awaitHit(stub, "report-server.example", "\"typeCode\":" + ErrorCode.ERROR_PLUGIN_BANNER_LOAD);
    }

    /** Every kind's listener: keeps the codes it is told. */
    private static class Codes implements SplashAdListener, InterstitialAdListener, BannerAdListener,
            RewardVideoAdListener, FeedListAdListener, FeedListNativeAdListener {
        /**
         * One listener serves every kind, so the codes of all six calls land in one list.
         */
        final List<Integer> codes = new ArrayList<>();

        @Override
        public void onAdError(AdError adError) {
            codes.add(adError.getErrorCode());
        }
    }
}
