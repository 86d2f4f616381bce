package com.renrimex.family.client;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qq.e.ads.splash.SplashAD;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PxSplashTest {

    /**
     * The callbacks are recorded in order, and the asserts compare whole lists, so an extra or
     * repeated callback fails a test.
     */
    private final List<String> heard = new ArrayList<>();
    private final PxSplashListener listener = new PxSplashListener() {
        @Override
        public void onPresented() {
            heard.add("presented");
        }

        @Override
        public void onFailed(PxError error) {
            heard.add("failed " + error.getErrorCode() + " " + error.getErrorMessage());
        }

        @Override
        public void onClicked() {
            heard.add("clicked");
        }

        @Override
        public void onDismiss() {
            heard.add("dismiss");
        }
    };
    private StubServer stub;
    private HostActivity host;

    @Before
    public void start() throws Exception {
        // The stub runs as a proxy, so the SDK's ad, image and tracking requests reach it and can
        // be counted.
        stub = StubServer.startAsProxy();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void stop() {
        stub.stop();
    }

    private PxSplash load(String placement) throws InterruptedException {
        PxSplash splash = new PxSplash(host, placement, host.container, listener);
        splash.load();
        // load returns once the first callback arrives, whether presented or failed.
        until(() -> !heard.isEmpty());
        return splash;
    }

    /**
     * This advances the main looper's clock, so the countdown and timeout run without real
     * waiting.
     */
    private void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The splash's frame, which SplashAd put in the host's container. */
    private ViewGroup frame() {
        return (ViewGroup) host.container.getChildAt(0);
    }

    /** Serves the ads with their creative renamed, to an image request that answers() decides. */
    private void images(StubServer.Route answers) {
        // Requests under /img/ go to answers(). Ad replies have creative.png renamed to other.png,
        // so the creative is fetched through the route under test.
        PxAdRoute ads = new PxAdRoute();
        stub.route("ads.px.example", hit -> {
            if (hit.path().startsWith("/img/")) {
                return answers.answer(hit);
            }
            StubServer.Reply reply = ads.answer(hit);
            return StubServer.Reply.text(reply.status, reply.type,
                    new String(reply.body, StandardCharsets.UTF_8).replace("creative.png", "other.png"));
        });
    }

    @Test
    public void showsTheFirstAdThatLoadsUntilTheCountdownEnds() throws Exception {
        PxSplash splash = load("px-splash");
        // the GDT item came first: the stand-in has no ad, so the API item (source 1) showed its ad
        assertTrue(SplashAD.requests.contains("gdt-app-1/gdt-splash-1"));
        assertEquals(Arrays.asList("presented"), heard);
        // The API placement is asked exactly once.
        assertEquals(1, stub.hits("example/ad?n=px-splash-api").size());
        ImageView creative = (ImageView) frame().getChildAt(0);
        assertNotNull(creative.getDrawable());
        until(() -> !stub.hits("e=imp&id=splash-api-image").isEmpty());
        String exposure = stub.hits("e=imp&id=splash-api-image").get(0).uri.getQuery();
        // The exposure report ends with the shown creative's width and height.
        assertTrue(exposure, exposure.matches(".*&w=\\d+&h=\\d+"));

        // Nothing more is heard at 4 seconds but dismiss is heard by 6, so the countdown ends
        // between the two.
        idle(4);
        assertEquals(Arrays.asList("presented"), heard);
        idle(2);
        assertEquals(Arrays.asList("presented", "dismiss"), heard);
        splash.onDestroy();
    }

    @Test
    public void skipDismissesBeforeTheCountdownEndsAndOnlyOnce() throws Exception {
        load("px-splash-api");
        View skip = frame().getChildAt(1);
        // After one second the skip view is fully opaque.
        idle(1);
        assertEquals(1f, skip.getAlpha(), 0f);
        skip.performClick();
        assertEquals(Arrays.asList("presented", "dismiss"), heard);
        // Idling past the countdown must not dismiss a second time.
        idle(10);
        assertEquals(Arrays.asList("presented", "dismiss"), heard);
    }

    @Test
    public void aClickOpensTheLandingPageAndTracksWhereItWentDown() throws Exception {
        load("px-splash-api");
        // The window is laid out first, so the tap coordinates land on the creative.
        Screens.fit(host.getWindow().getDecorView());
        Screens.tap(host.container, 120, 210);

        assertEquals(Arrays.asList("presented", "clicked"), heard);
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals("http://ads.px.example/landing?id=splash-api-image", landing.getDataString());
        until(() -> !stub.hits("e=clk").isEmpty());
        // The click report carries the tap point given above, x=120 and y=210.
        assertEquals("e=clk&id=splash-api-image&x=120&y=210", stub.hits("e=clk").get(0).uri.getQuery());
    }

    @Test
    public void noAdFailsWithTheErrorCode() throws Exception {
        load("px-empty");
        // With no ad, the code is 100.
        assertEquals(Arrays.asList("failed 100 PITY! THERE IS NO AD..."), heard);
    }

    @Test
    public void aCreativeThatDoesNotLoadFails() throws Exception {
        images(hit -> StubServer.Reply.text(404, "text/plain", "gone"));
        load("px-splash-api");
        // A 404 on the creative fails with code 105, and nothing follows the colon in the message.
        assertEquals(Arrays.asList("failed 105 LOAD ERROR: "), heard);
        // The image is fetched once and never retried.
        assertEquals(1, stub.hits("/img/other.png").size());
    }

    @Test
    public void aSplashNotShownWithin20SecondsFails() throws Exception {
        CountDownLatch never = new CountDownLatch(1);
        // The image request stalls until the latch counts down. The finally block releases it so
        // the stub is not left holding the request.
        images(PxBannerTest.stalled(never));
        try {
            new PxSplash(host, "px-splash-api", host.container, listener).load();
            until(() -> !stub.hits("/img/other.png").isEmpty());
            // Nothing is heard after 19 seconds. At 20 the splash fails with 102 and its frame is
            // emptied.
            idle(19);
            assertTrue(heard.isEmpty());
            idle(1);
            assertEquals(Arrays.asList("failed 102 LOAD DATA TIMEOUT !"), heard);
            assertEquals(0, frame().getChildCount());
        } finally {
            never.countDown();
        }
    }

    @Test
    public void anItemNoViewIsBuiltForIsSkipped() throws Exception {
        // Neither item has source 1. One of them still shows, so an item without a view is passed
        // over without any failure callback.
        String reply = "{\"ec\":\"0\",\"ads\":[{\"id\":\"x\",\"src\":4,\"mg\":[{\"it\":1,\"cs\":[\"http://ads.px.example/img/creative.png\"]}]},"
                + "{\"id\":\"y\",\"src\":3,\"mg\":[{\"it\":1,\"cs\":[\"http://ads.px.example/img/creative.png\"]}]}]}";
        PxAdRoute ads = new PxAdRoute();
        // Only /ad gets the fixed reply; tracking and images still go to PxAdRoute.
        stub.route("ads.px.example", hit -> hit.path().equals("/ad") ? StubServer.Reply.text(200, "application/json", reply) : ads.answer(hit));
        load("px-splash");
        assertEquals(Arrays.asList("presented"), heard);
    }

    @Test
    public void onDestroyEndsTheCountdownOfTheAdShown() throws Exception {
        // Destroying right after presented stops the countdown, so no dismiss comes even after 10
        // seconds.
        load("px-splash").onDestroy();
        idle(10);
        assertEquals(Arrays.asList("presented"), heard);
    }

    @Test
    public void onDestroyWhileLoadingEndsTheTimeout() throws Exception {
        CountDownLatch never = new CountDownLatch(1);
        images(PxBannerTest.stalled(never));
        try {
            PxSplash splash = new PxSplash(host, "px-splash-api", host.container, listener);
            splash.load();
            until(() -> !stub.hits("/img/other.png").isEmpty());
            // Destroying while the image stalls cancels the 20-second timeout, so no failure is
            // heard.
            splash.onDestroy();
            idle(20);
            assertTrue(heard.isEmpty());
        } finally {
            never.countDown();
        }
    }
}
