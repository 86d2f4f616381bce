package app.model;

import android.app.Application;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static example.Waits.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer stub;

    @Before
    public void startStub() throws Exception {
        stub = StubServer.startAsProxy();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    @Test
    public void reportsGoToTheAdsTrackingUrlsWithTheMacrosFilledIn() throws Exception {
        AdConfig config = new AdConfig();
        // A macro with no value set becomes -999, as __HEIGHT__ and __UP_Y__ show; __WIDTH__ takes
        // 320.
        config.impressionUrls.add("http://ads.px.example/track?e=imp&w=__WIDTH__&h=__HEIGHT__");
        config.clickUrls.add("http://ads.px.example/track?e=clk&x=__DOWN_X__&y=__UP_Y__&c=__CLICK_ID__");
        config.startUrls.add("http://ads.px.example/track?e=launch");
        config.positionTracker.setWidth(320);
        config.positionTracker.setX(12);
        config.positionTracker.setY(0);
        config.positionTracker.setClickId("c-9");
        AdItem item = new AdItem(config);
        View view = new View(app);

        item.reportExposure(view, "");
        item.reportExposure(view, "");
        item.reportExposureOnce(view, "");
        item.reportExposureOnce(view, "");
        item.reportExposure(null, "");
        item.reportClick(view, "");
        item.reportClickOnce(view, "");
        item.reportClickOnce(view, "");
        item.reportTouch(view);
        item.reportLaunch(view);

        until(() -> stub.hits("/track").size() >= 7);
        // The pause lets any extra hit arrive, so the total of 7 shows no call sent more than
        // counted.
        Thread.sleep(200);
        assertEquals(3, stub.hits("e=imp&w=320&h=-999").size());
        assertEquals(3, stub.hits("e=clk&x=12&y=-999&c=c-9").size());
        assertEquals(1, stub.hits("e=launch").size());
        assertEquals(7, stub.hits.size());
    }

    @Test
    public void resultReporterPostsTheLoadResult() throws Exception {
        AdConfig placement = new AdConfig();
        placement.slotId = "px-1";
        ResultReporter reporter = new ResultReporter(null, placement, "1");
        reporter.reportResult(app, 0, "no fill");
        // Waiting between the two reports keeps them in order for the index checks below.
        until(() -> stub.hits.size() == 1);
        reporter.reportResult(app, 2, "");
        until(() -> stub.hits.size() == 2);

        assertEquals("POST http://ads.px.example/report?a=1&n=px-1 {\"num\":0,\"err\":\"no fill\"}", stub.hits.get(0).toString());
        // An empty message leaves err out of the body.
        assertEquals("{\"num\":2}", stub.hits.get(1).bodyText());
    }
}
