package app.loader;

import android.app.Application;

import app.loader2.AdLoadListener;
import app.loader2.AdResult;
import app.model.AdItem;

import com.renrimex.family.client.PxSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import render.AdRenderer;
import render.SingleImageAdRenderer;
import stubserver.PxAdRoute;
import stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static example.Waits.until;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimpleLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<AdResult> calls = new ArrayList<>();
    private StubServer stub;

    /** A listener as the SDK's own: completes the result it gets. */
    private final AdLoadListener listener = new AdLoadListener() {
        @Override
        public void onLoaded(AdResult result) {
            result.complete();
            calls.add(result);
        }
    };

    @Before
    public void startStub() throws Exception {
        // The stub answers the loader's requests to hosts such as ads.px.example and records each
        // hit.
        stub = StubServer.startAsProxy();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /**
     * Waits for one more listener call and returns the newest result.
     */
    private AdResult load(SimpleLoader loader, String placement) throws InterruptedException {
        int before = calls.size();
        loader.load(placement);
        until(() -> calls.size() > before);
        return calls.get(calls.size() - 1);
    }

    @Test
    public void loadsThePlacementsAdsOnceAndASecondLoadGetsOnlyItsOwn() throws Exception {
        // The OAID set here is sent as the d query parameter.
        PxSDK.setOaid(app, "oaid-42");
        SimpleLoader loader = new SimpleLoader(app, "1", listener);

        AdResult result = load(loader, "px-splash");
        List<AdItem> items = result.getItems();
        assertEquals(3, items.size());
        // the GDT item of "pt" comes first, then the rendered ads
        assertFalse(items.get(0) instanceof AdRenderer);
        assertEquals("gdt-splash-1", items.get(0).config.positionId);
        assertTrue(items.get(1) instanceof SingleImageAdRenderer);
        assertEquals("http://ads.px.example/ad?n=px-splash-api", items.get(1).config.tm);
        assertEquals(3, items.get(2).config.source);
        assertNull(result.error);

        // The ad request carries the placement as n, the loader's "1" as t and the OAID as d.
        StubServer.Hit request = stub.hits("/ad?").get(0);
        assertEquals("px-splash", request.query("n"));
        assertEquals("1", request.query("t"));
        assertEquals("oaid-42", request.query("d"));
        until(() -> !stub.hits("/report").isEmpty());
        // The report counts the ads loaded and has no err field when the load succeeded.
        assertEquals("{\"num\":3}", stub.hits("/report").get(0).bodyText());

        // the timeout that was armed does not call the listener again
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, calls.size());

        // Still 3, not 6: the second load does not carry the first load's items.
        assertEquals(3, load(loader, "px-splash").getItems().size());
        assertEquals(2, calls.size());
    }

    @Test
    public void failedLoadsReportTheirError() throws Exception {
        SimpleLoader loader = new SimpleLoader(app, "5", listener);
        // 100 for a placement with no ads, 104 for a reply with an error code, 101 for a 404.
        assertEquals(100, load(loader, "px-empty").error.code);
        AdResult closed = load(loader, "px-closed");
        assertEquals(104, closed.error.code);
        assertEquals("code:3 message:placement closed", closed.error.message);
        AdResult unknown = load(loader, "px-none");
        assertEquals(101, unknown.error.code);
        assertTrue(unknown.error.message.contains("404"));

        // A 200 reply that is not JSON fails to parse, which is also 104, and gives no items.
        stub.route("ads.px.example", hit -> StubServer.Reply.text(200, "text/html", "<html>maintenance</html>"));
        AdResult bad = load(loader, "px-splash");
        assertEquals(104, bad.error.code);
        assertTrue(bad.getItems().isEmpty());

        // Each of the four loads reports, failed ones included.
        until(() -> stub.hits("/report").size() == 4);
        // The report URL carries the loader's a and the placement n; err holds the error message.
        assertEquals("{\"num\":0,\"err\":\"code:3 message:placement closed\"}", stub.hits("/report?a=1&n=px-closed").get(0).bodyText());
    }

    @Test
    public void anUnreachableServerIsANetworkError() throws Exception {
        // The port is read before stop(), so the proxy settings point at a port nothing listens on
        // and the connection fails.
        int port = stub.port();
        stub.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));

        AdResult result = load(new SimpleLoader(app, "1", listener), "px-splash");
        // A failed connection gives 101, the same code as the 404.
        assertEquals(101, result.error.code);
        assertTrue(result.getItems().isEmpty());
    }

    @Test
    public void aServerTooSlowTimesTheLoadOutOnce() throws Exception {
        CountDownLatch slow = new CountDownLatch(1);
        // The reply is held until the latch opens, so the load cannot finish before its timeout.
        stub.route("ads.px.example", hit -> {
            try {
                slow.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new PxAdRoute().answer(hit);
        });
        SimpleLoader loader = new SimpleLoader(app, "3", listener);
        loader.load("px-reward");
        // The request must be at the stub before main-looper time is moved on.
        until(() -> !stub.hits("/ad?").isEmpty());
        // 3000 ms on the main looper fires the load's timeout, reported as 102.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertEquals(1, calls.size());
        assertEquals(102, calls.get(0).error.code);

        // the late reply still ends the child (its result is reported) but neither calls the listener
        // again nor adds its ad to the load that timed out
        slow.countDown();
        until(() -> !stub.hits("/report").isEmpty());
        shadowOf(getMainLooper()).idle();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).getItems().isEmpty());
    }
}
