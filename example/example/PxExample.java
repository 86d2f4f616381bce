package example;

import app.loader.SimpleLoader;
import app.loader2.AdLoadListener;
import app.loader2.AdResult;
import app.model.AdItem;

import com.renrimex.family.client.PxSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import render.AdRenderer;
import stubserver.StubServer;

/**
 * Start: the example host (PxExampleApp starts the SDK) loads Px ads for placements from the
 * stand-in ad server, reports the first ad's exposure and click, and prints what it got and the
 * hits the stub saw.
 * mvn -q test -Dtest=PxExample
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

    static String describe(AdItem item) {
        String kind = item instanceof AdRenderer ? item.getClass().getSimpleName() : "GDT item";
        String what = item instanceof AdRenderer ? ((AdRenderer) item).material.title + " "
                + ((AdRenderer) item).material.imageUrl : "app " + item.config.appId + " position " + item.config.positionId;
        return item.config.adId + " (source " + item.config.source + ", " + kind + "): " + what;
    }
}
