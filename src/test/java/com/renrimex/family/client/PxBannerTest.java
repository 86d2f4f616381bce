package com.renrimex.family.client;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerView;

import example.HostActivity;
import example.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PxAdRoute;
import stubserver.StubServer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static android.os.Looper.getMainLooper;
import static example.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PxBannerTest {

    private final List<String> heard = new ArrayList<>();
    private final PxBannerListener listener = new PxBannerListener() {
        @Override
        public void onAdReceived() {
            heard.add("received");
        }

        @Override
        public void onAdPresented() {
            heard.add("presented");
        }

        @Override
        public void onClicked() {
            heard.add("clicked");
        }

        @Override
        public void onAdFailed(PxError error) {
            heard.add("failed " + error.getErrorCode() + " " + error.getErrorMessage());
        }
    };
    private StubServer stub;
    private HostActivity host;

    @Before
    public void start() throws Exception {
        // A fresh stub for every test. Routes set with stub.route replace the default ad answers
        // for ads.px.example.
        stub = StubServer.startAsProxy();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void stop() {
        stub.stop();
    }

    private PxBanner load(String placement) throws InterruptedException {
        // The 5000 ms interval is what idle(5) reaches in the rotation test.
        PxBanner banner = new PxBanner(host, placement, 5000, host.container, listener);
        banner.load();
        // Ads load on other threads, so this waits in real time for either the first presented ad
        // or any failure.
        until(() -> heard.contains("presented") || heard.toString().contains("failed"));
        return banner;
    }

    private void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The title the banner in the host's container shows (its first text). */
    private String title() {
        return firstText(host.container);
    }

    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // The instanceof check ends the loop at once for a view that is not a group. The search is
        // depth-first, and an empty first TextView still wins because it returns "" rather than
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * Serves the ads with their creative renamed (so no test finds it cached); the ad API placement
     * px-banner-api and the images answer as api and images decide.
     */
    private void serve(StubServer.Route api, StubServer.Route images) {
        PxAdRoute ads = new PxAdRoute();
        stub.route("ads.px.example", hit -> {
            // Image requests bypass the rewrite below and are answered by images as is.
            if (hit.path().startsWith("/img/")) {
                return images.answer(hit);
            }
            // Only the request whose n parameter is px-banner-api goes to api. Every other request
            // gets the default ad answers.
            StubServer.Reply reply = "px-banner-api".equals(hit.query("n")) ? api.answer(hit) : ads.answer(hit);
            // The body is read as UTF-8 and re-sent with creative.png renamed, so images are
            // requested as /img/gone.png.
            return StubServer.Reply.text(reply.status, reply.type,
                    new String(reply.body, StandardCharsets.UTF_8).replace("creative.png", "gone.png"));
        });
    }

    private static StubServer.Reply notFound(StubServer.Hit hit) {
        return StubServer.Reply.text(404, "text/plain", "gone");
    }

    /**
     * Answers "gone" only once never is counted down: until then the request stalls (PxSplashTest's
     * image requests stall on it too).
     */
    static StubServer.Route stalled(CountDownLatch never) {
        return hit -> {
            try {
                // This blocks the stub's serving thread. An interrupt restores the flag and still
                // answers 404.
                never.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return notFound(hit);
        };
    }

    @Test
    public void showsTheFirstAdThatLoadsAndRotatesToTheNext() throws Exception {
        load("px-banner");
        // the GDT item came first: the stand-in has no ad, so the API item (source 1) showed its first ad
        assertTrue(UnifiedBannerView.requests.contains("gdt-app-1/gdt-banner-1"));
        assertEquals(Arrays.asList("received", "presented"), heard);
        assertEquals("Banner from the API", title());
        // Impression tracking is sent asynchronously, so the test waits for the hit rather than
        // asserting at once.
        until(() -> !stub.hits("e=imp&id=banner-api-text").isEmpty());

        idle(5);
        until(() -> heard.size() == 3);
        assertEquals(Arrays.asList("received", "presented", "presented"), heard);
        assertEquals("The next banner from the API", title());
        until(() -> !stub.hits("e=imp&id=banner-api-next").isEmpty());
        // The next ad came from the same API response: rotating sent no second API request.
        assertEquals(1, stub.hits("example/ad?n=px-banner-api").size());
    }

    @Test
    public void anItemThatFailsFallsThroughToTheNext() throws Exception {
        serve(PxBannerTest::notFound, new PxAdRoute());
        load("px-banner");
        assertEquals(Arrays.asList("received", "presented"), heard);
        assertEquals("Image and text banner", title());
    }

    @Test
    public void allItemsFailingGiveTheLastError() throws Exception {
        serve(PxBannerTest::notFound, PxBannerTest::notFound);
        load("px-banner");
        // The error message ends after "LOAD ERROR: " with nothing appended.
        assertEquals(Arrays.asList("failed 105 LOAD ERROR: "), heard);
        // The failed image was requested once, with no retry.
        assertEquals(1, stub.hits("/img/gone.png").size());
    }

    @Test
    public void noAdFailsWithTheErrorCode() throws Exception {
        load("px-empty");
        assertEquals(Arrays.asList("failed 100 PITY! THERE IS NO AD..."), heard);
    }

    @Test
    public void aLoadWhileOneIsPendingIsIgnored() throws Exception {
        PxBanner banner = new PxBanner(host, "px-banner", 0, host.container, listener);
        banner.load();
        banner.load();
        until(() -> heard.contains("presented"));
        assertEquals(Arrays.asList("received", "presented"), heard);
        // The second load() while the first is pending sends no second ad request.
        assertEquals(1, stub.hits("example/ad?n=px-banner&").size());
    }

    @Test
    public void aBannerNotShownWithin20SecondsFailsWithTheLastError() throws Exception {
        CountDownLatch never = new CountDownLatch(1);
        serve(stalled(never), new PxAdRoute());
        try {
            new PxBanner(host, "px-banner", 0, host.container, listener).load();
            until(() -> !stub.hits("n=px-banner-api").isEmpty());
            // At 19 s nothing has been reported. The timeout fires at 20 s of main-looper time.
            idle(19);
            assertTrue(heard.isEmpty());
            idle(1);
            // the GDT item's "no ad" was the last error before the API item stalled
            assertEquals(Arrays.asList("failed 5004 no ad"), heard);
        } finally {
            // The latch is released in the finally block so the stalled stub thread can end before
            // stop().
            never.countDown();
        }
    }

    @Test
    public void anItemNoBannerIsBuiltForIsSkipped() throws Exception {
        // after the GDT item's "no ad", an ad of a source no banner is built for
        String reply = "{\"ec\":\"0\",\"pt\":[{\"id\":\"g\",\"t\":1,\"a\":\"gdt-app-1\",\"p\":\"gdt-banner-1\"}],"
                + "\"ads\":[{\"id\":\"x\",\"src\":4,\"mg\":[{\"it\":1,\"cs\":[\"http://ads.px.example/img/c.png\"]}]}]}";
        // Only /ad gets the JSON. Every other path gets 200 with an empty body.
        stub.route("ads.px.example", hit -> StubServer.Reply.text(200, "application/json", hit.path().equals("/ad") ? reply : ""));
        // requests is static and shared across tests, so it is cleared before the exact-list
        // assertion below.
        UnifiedBannerView.requests.clear();
        load("px-banner");
        assertEquals(Arrays.asList("failed 5004 no ad"), heard);
        // GDT was asked exactly once. The source-4 ad then produced no banner and no new error.
        assertEquals(Arrays.asList("gdt-app-1/gdt-banner-1"), UnifiedBannerView.requests);
    }

    @Test
    public void onDestroyWhileLoadingEndsTheTimeout() throws Exception {
        CountDownLatch never = new CountDownLatch(1);
        serve(stalled(never), new PxAdRoute());
        try {
            PxBanner banner = new PxBanner(host, "px-banner", 0, host.container, listener);
            banner.load();
            until(() -> !stub.hits("n=px-banner-api").isEmpty());
            banner.onDestroy();
            // 20 s passes the load timeout: after onDestroy it reports nothing.
            idle(20);
            assertTrue(heard.isEmpty());
        } finally {
            never.countDown();
        }
    }

    @Test
    public void onDestroyRemovesTheBannerAndEndsTheRotation() throws Exception {
        PxBanner banner = load("px-banner");
        banner.onDestroy();
        // onDestroy empties the container at once.
        assertEquals(0, host.container.getChildCount());
        // Ten seconds cover two 5000 ms rotation periods, and still no new presented ad and no new
        // view appear.
        idle(10);
        assertEquals(Arrays.asList("received", "presented"), heard);
        assertEquals(0, host.container.getChildCount());
    }

    @Test
    public void anApiBannerShowsTheFirstAdAndAClickOpensItsLandingPage() throws Exception {
        new PxApiBanner(host, host.container, listener).load("http://ads.px.example/ad?n=px-banner-api");
        until(() -> heard.contains("presented"));
        assertEquals(Arrays.asList("received", "presented"), heard);
        assertEquals("Banner from the API", title());
        Screens.fit(host.getWindow().getDecorView());
        Screens.tap(host.container, 120, 50);

        assertEquals(Arrays.asList("received", "presented", "clicked"), heard);
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The click starts an activity whose data is the ad's landing URL.
        assertEquals("http://ads.px.example/landing?id=banner-api-text", landing.getDataString());
        until(() -> !stub.hits("e=clk").isEmpty());
        // where it went down, in the banner (inside its 8 dp padding)
        assertTrue(stub.hits("e=clk").get(0).uri.getQuery(), stub.hits("e=clk").get(0).uri.getQuery()
                .matches("e=clk&id=banner-api-text&x=1\\d\\d&y=\\d\\d"));
    }

    @Test
    public void anApiBannerWithNoAdFails() throws Exception {
        new PxApiBanner(host, host.container, listener).load("http://ads.px.example/ad?n=px-empty");
        until(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("failed 100 PITY! THERE IS NO AD..."), heard);
        // A failed API banner adds no view to the container.
        assertEquals(0, host.container.getChildCount());
    }
}
