package example;

import app.loader.SimpleLoader;
import app.loader2.AdLoadListener;
import app.loader2.AdResult;
import app.model.AdItem;

import com.qq.e.ads.splash.SplashAD;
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
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PxExampleApp.class)
public class PxExample {

    @Test
    public void loadAds() throws Exception {
        StubServer stub = StubServer.startAsProxy();
        try {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            PxSDK.checkPermission(host);
            PxSDK.setOaid(host, "example-oaid");
            System.out.println("Px SDK " + PxSDK.getSDKVersionCode() + " started");
            for (String placement : new String[]{"px-splash", "px-native", "px-empty", "px-closed"}) {
                AdResult[] loaded = new AdResult[1];
                new SimpleLoader(host, "1", new AdLoadListener() {
                    @Override
                    public void onLoaded(AdResult result) {
                        result.complete();
                        loaded[0] = result;
                    }
                }).load(placement);
                Waits.until(() -> loaded[0] != null);
                System.out.println(placement + ": " + loaded[0].getItems().size() + " ads"
                        + (loaded[0].error == null ? "" : ", error " + loaded[0].error.code + " " + loaded[0].error.message));
                for (AdItem item : loaded[0].getItems()) {
                    System.out.println("  " + describe(item));
                }
                for (AdItem item : loaded[0].getItems()) {
                    if (item instanceof AdRenderer) {
                        item.reportExposureOnce(host.container, "");
                        item.reportClickOnce(host.container, "");
                        break;
                    }
                }
            }
            Waits.until(() -> stub.hits("/track").size() >= 4 && stub.hits("/report").size() >= 4);
            System.out.println("hits the stub saw:");
            for (StubServer.Hit hit : stub.hits) {
                System.out.println("  " + hit);
            }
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
            System.out.println("splash: the GDT stand-in had no ad for " + SplashAD.requests);
            // the skip button shows at once, the countdown starts
            shadowOf(getMainLooper()).idle();
            Screens.shot(host, "px_splash");
            System.out.println("splash: counting down 5 s");
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
            splash.onDestroy();
            System.out.println("hits the stub saw:");
            for (StubServer.Hit hit : stub.hits) {
                System.out.println("  " + hit);
            }
        } finally {
            stub.stop();
        }
    }

    static String describe(AdItem item) {
        String kind = item instanceof AdRenderer ? item.getClass().getSimpleName() : "GDT item";
        String what = item instanceof AdRenderer ? ((AdRenderer) item).material.title + " "
                + ((AdRenderer) item).material.imageUrl : "app " + item.config.appId + " position " + item.config.positionId;
        return item.config.adId + " (source " + item.config.source + ", " + kind + "): " + what;
    }
}
