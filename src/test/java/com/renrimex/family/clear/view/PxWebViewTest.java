package com.renrimex.family.clear.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PxWebViewTest {

    @Test
    public void scrollingReportsTheDeltasToTheCallback() {
        PxWebView webView = new PxWebView(RuntimeEnvironment.getApplication());
        final List<String> deltas = new ArrayList<>();
        webView.setOnScrollChangedCallback(new PxWebView.ScrollChangedCallback() {
            @Override
            public void onScrollChanged2(int disX, int disY) {
                deltas.add(disX + "," + disY);
            }
        });

        webView.scrollTo(10, 250);
        webView.scrollTo(10, 300);
        webView.scrollTo(4, 300);

        // Each callback receives the change from the previous position, starting from 0,0: 10,250
        // to 10,300 gives 0,50, and 10,300 to 4,300 gives -6,0.
        assertEquals("[10,250, 0,50, -6,0]", deltas.toString());
    }
}
