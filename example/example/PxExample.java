package example;

import app.loader.SimpleLoader;
import app.loader2.AdLoadListener;
import app.loader2.AdResult;
import app.model.AdItem;


import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.splash.SplashAD;
import com.renrimex.family.client.PxApiBanner;
import com.renrimex.family.client.PxBanner;
import com.renrimex.family.client.PxBannerListener;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxSDK;
import com.renrimex.family.client.PxSplash;
import com.renrimex.family.client.PxSplashListener;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import render.AdRenderer;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start: the example host (PxExampleApp starts the SDK) loads Px ads for placements from the
 * stand-in ad server, reports the first ad's exposure and click, and prints what it got and the
 * hits the stub saw.
 * mvn -q test -Dtest=PxExample
 * splash: a PxSplash for placement px-splash in the host's container, shown until its countdown ends
 * (screenshot target/screens/px_splash.png).
 * mvn -q test -Dtest=PxExample#splash
 * banner: a PxBanner for placement px-banner in the host's container, rotating every 10 s, tapped
 * (screenshots target/screens/px_banner.png, px_banner_next.png).
 * mvn -q test -Dtest=PxExample#banner
 * apiBanner: a PxApiBanner for the ads an ad API URL serves, tapped (target/screens/px_api_banner.png).
 * mvn -q test -Dtest=PxExample#apiBanner
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PxExampleApp.class)
public class PxExample {

    @Test
    public void loadAds() throws Exception {
        StubServer stub = StubServer.startAsProxy();
        try {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            // Permission check and OAID are set before any load, so every request below carries
            // them.
            PxSDK.checkPermission(host);
            PxSDK.setOaid(host, "example-oaid");
            System.out.println("Px SDK " + PxSDK.getSDKVersionCode() + " started");
            for (String placement : new String[]{"px-splash", "px-native", "px-empty", "px-closed"}) {
                // A one-element array, because the anonymous listener can only write to an
                // effectively final local.
                AdResult[] loaded = new AdResult[1];
                new SimpleLoader(host, "1", new AdLoadListener() {
                    @Override
                    public void onLoaded(AdResult result) {
                        result.complete();
                        loaded[0] = result;
                    }
                }).load(placement);
                // Each placement is awaited before the next starts, so loads never overlap and
                // loaded[0] belongs to this placement.
                Waits.until(() -> loaded[0] != null);
                // error is null on success. A failed load still completes, with an empty item list
                // and the error set.
                System.out.println(placement + ": " + loaded[0].getItems().size() + " ads"
                        + (loaded[0].error == null ? "" : ", error " + loaded[0].error.code + " " + loaded[0].error.message));
                for (AdItem item : loaded[0].getItems()) {
                    System.out.println("  " + describe(item));
                }
                // For each placement, only the first AdRenderer item reports exposure and click,
                // once each. Items from other sources are skipped.
                for (AdItem item : loaded[0].getItems()) {
                    if (item instanceof AdRenderer) {
                        item.reportExposureOnce(host.container, "");
                        item.reportClickOnce(host.container, "");
                        break;
                    }
                }
            }
            // Hits arrive from the SDK's own threads. Waiting for at least four of each keeps the
            // printout from being cut short.
            Waits.until(() -> stub.hits("/track").size() >= 4 && stub.hits("/report").size() >= 4);
            stub.printHits();
        } finally {
            stub.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splash() throws Exception {
        StubServer stub = StubServer.startAsProxy();
        try {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            // A one-element array, so the listener can set it from inside the anonymous class.
            boolean[] presented = new boolean[1];
            PxSplash splash = new PxSplash(host, "px-splash", host.container, new PxSplashListener() {
                @Override
                public void onPresented() {
                    System.out.println("splash: onPresented");
                    presented[0] = true;
                }

                @Override
                public void onFailed(PxError error) {
                    System.out.println("splash: onFailed " + error.getErrorCode() + " " + error.getErrorMessage());
                }

                @Override
                public void onClicked() {
                    System.out.println("splash: onClicked");
                }

                @Override
                public void onDismiss() {
                    System.out.println("splash: onDismiss");
                }
            });
            splash.load();
            Waits.until(() -> presented[0]);
            // Shows which requests the other source's splash class received and could not fill
            // before this SDK presented its own ad.
            System.out.println("splash: the GDT stand-in had no ad for " + SplashAD.requests);
            // the skip button shows at once, the countdown starts
            shadowOf(getMainLooper()).idle();
            Screens.shot(host, "px_splash");
            System.out.println("splash: counting down 5 s");
            // Six seconds covers the five-second countdown plus the dismiss that follows it.
            // Advancing the looper's clock runs the posted ticks without waiting in real time.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
            splash.onDestroy();
            stub.printHits();
        } finally {
            stub.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void banner() throws Exception {
        StubServer stub = StubServer.startAsProxy();
        try {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            int[] presented = new int[1];
            // 10000 is the rotation interval in ms. presented counts onAdPresented calls, so 1
            // means the first ad is showing.
            PxBanner banner = new PxBanner(host, "px-banner", 10000, host.container, listener("banner", presented));
            banner.load();
            Waits.until(() -> presented[0] == 1);
            System.out.println("banner: the GDT stand-in had no ad for " + UnifiedBannerView.requests);
            Screens.shot(host, "px_banner");
            System.out.println("banner: 10 s on, it rotates");
            // Advancing 10 s starts the next load, but that load goes over the network. So the
            // code waits for the second presentation instead of checking at once.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
            Waits.until(() -> presented[0] == 2);
            Screens.shot(host, "px_banner_next");
            // (100, 40) px inside the container must fall on the banner for the tap to count as a
            // click.
            Screens.tap(host.container, 100, 40);
            banner.onDestroy();
            // The click hit may be recorded after onDestroy, so it is awaited before the hits are
            // printed.
            Waits.until(() -> stub.hits("e=clk").size() >= 1);
            stub.printHits();
        } finally {
            stub.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void apiBanner() throws Exception {
        StubServer stub = StubServer.startAsProxy();
        try {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            int[] presented = new int[1];
            new PxApiBanner(host, host.container, listener("api banner", presented))
                    .load("http://ads.px.example/ad?n=px-banner-api");
            Waits.until(() -> presented[0] == 1);
            Screens.shot(host, "px_api_banner");
            Screens.tap(host.container, 100, 40);
            Waits.until(() -> stub.hits("e=clk").size() >= 1);
            stub.printHits();
        } finally {
            stub.stop();
        }
    }

    /**
     * Each presentation increments presented[0], so tests can wait for the first show and for each
     * later rotation.
     */
    static PxBannerListener listener(String name, int[] presented) {
        return new PxBannerListener() {
            @Override
            public void onAdReceived() {
                System.out.println(name + ": onAdReceived");
            }

            @Override
            public void onAdPresented() {
                System.out.println(name + ": onAdPresented");
                presented[0]++;
            }

            @Override
            public void onClicked() {
                System.out.println(name + ": onClicked");
            }

            @Override
            public void onAdFailed(PxError error) {
                System.out.println(name + ": onAdFailed " + error.getErrorCode() + " " + error.getErrorMessage());
            }
        };
    }

    /**
     * AdRenderer items show their material's title and image URL. Any other item shows the app and
     * position ids from its config.
     */
    static String describe(AdItem item) {
        String kind = item instanceof AdRenderer ? item.getClass().getSimpleName() : "GDT item";
        String what = item instanceof AdRenderer ? ((AdRenderer) item).material.title + " "
                + ((AdRenderer) item).material.imageUrl : "app " + item.config.appId + " position " + item.config.positionId;
        return item.config.adId + " (source " + item.config.source + ", " + kind + "): " + what;
    }
}
