package com.renrimex.family.client;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static example.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PxNativeLoaderTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> calls = new ArrayList<>();
    private StubServer stub;

    private final PxLoadListener listener = new PxLoadListener() {
        @Override
        public void adLoaded(List<PxNativeInfo> ads) {
            calls.add(ads);
        }

        @Override
        public void loadFailed(PxError error) {
            calls.add(error);
        }
    };

    @Before
    public void startStub() throws Exception {
        stub = StubServer.startAsProxy();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    private Object load(PxNativeLoader loader, String placement) throws InterruptedException {
        // Records the count first so only a callback from this load ends the wait. The last entry
        // is either the ad list or a PxError, and the caller casts it.
        int before = calls.size();
        loader.load(placement, listener);
        until(() -> calls.size() > before);
        return calls.get(calls.size() - 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loadsTheNativeAdsAndTracksTheBoundOnesExposureAndClicks() throws Exception {
        List<PxNativeInfo> ads = (List<PxNativeInfo>) load(new PxNativeLoader(activity), "px-native");

        // Native requests carry t=2.
        assertEquals("2", stub.hits("/ad?").get(0).query("t"));
        assertEquals(2, ads.size());
        PxNativeInfo multi = ads.get(0);
        // Here the image and the icon are the same creative URL. There are three images at 640 x
        // 360.
        assertEquals(Arrays.asList("Three pictures", "A native ad with several images", "See more",
                        "http://ads.px.example/img/creative.png", "http://ads.px.example/img/creative.png", 3, 640, 360),
                Arrays.asList(multi.getTitle(), multi.getDesc(), multi.getButtonText(), multi.getImageUrl(),
                        multi.getIconUrl(), multi.getImageUrls().size(), multi.getWidth(), multi.getHeight()));

        PxNativeInfo app = ads.get(1);
        List<String> actions = new ArrayList<>();
        app.setActionListener(new PxActionListener() {
            @Override
            public void onClick() {
                actions.add("click");
            }

            @Override
            public void onExposure() {
                actions.add("exposure");
            }

            @Override
            public void onError(PxError error) {
                actions.add("error");
            }
        });
        FrameLayout container = new FrameLayout(activity);
        Button install = new Button(activity);
        install.setText(app.getButtonText());
        container.addView(install);
        activity.setContentView(container);
        app.bindView(container, Collections.singletonList(install));
        // Idling after the bind lets the exposure report before the click, giving the order
        // asserted below.
        shadowOf(getMainLooper()).idle();
        install.performClick();
        // a second bind shows the same ad again: no second exposure
        app.bindView(container, Collections.singletonList(install));
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList("exposure", "click"), actions);
        assertEquals("http://ads.px.example/landing?id=native-app",
                shadowOf(activity).getNextStartedActivity().getDataString());
        until(() -> stub.hits("/track").size() >= 2);
        assertEquals(1, stub.hits("/track?e=imp&id=native-app").size());
        assertEquals(1, stub.hits("/track?e=clk&id=native-app").size());
        // Exactly two track hits: one impression and one click, even though the view was bound
        // twice.
        assertEquals(2, stub.hits("/track").size());
    }

    @Test
    public void theCountReachesTheRequest() throws Exception {
        new PxNativeLoader(activity).load("px-native", 3, listener);
        until(() -> !calls.isEmpty());
        assertEquals("3", stub.hits("/ad?").get(0).query("c"));
    }

    @Test
    public void noAdAndAServerErrorReachLoadFailedWithTheirCodes() throws Exception {
        PxNativeLoader loader = new PxNativeLoader(activity);
        // The same loader is reused for the second load.
        assertEquals(100, ((PxError) load(loader, "px-empty")).getErrorCode());

        stub.route("ads.px.example", hit -> StubServer.Reply.text(500, "text/plain", "down"));
        PxError error = (PxError) load(loader, "px-native");
        // An HTTP 500 is code 101, with the status in the message.
        assertEquals(101, error.getErrorCode());
        assertTrue(error.getErrorMessage().contains("500"));
    }

    @Test
    public void onDestroyDropsTheLoadUnderWay() throws Exception {
        PxNativeLoader loader = new PxNativeLoader(activity);
        loader.load("px-native", listener);
        // onDestroy comes right after load(), yet the request still reaches the stub.
        loader.onDestroy();
        until(() -> !stub.hits("/ad?").isEmpty());
        // About half a second of real time with the main looper idled in between, so any posted
        // result would run. Five more seconds of looper time follow.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(calls.isEmpty());
    }
}
