package example;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.widget.BrowserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start: the example host showing the Px SDK's BrowserView opening a page that the stub server serves
 * (http://page.example/). Robolectric's WebView neither fetches nor draws a page: it records the URL
 * and reports a successful load to the view's clients, so the BrowserView's url and progress follow.
 * The host fetches the same URL through the stub server itself to show what the page holds.
 * mvn -q test -Dtest=BrowserExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserExample {
    /**
     * Both the WebView and fetch use this one URL, so the printed length describes the page the
     * view was pointed at.
     */
    private static final String PAGE = "http://page.example/";

    @Test
    public void browser() throws Exception {
        StubServer stub = StubServer.startAsProxy();
        try {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            LinearLayout column = new LinearLayout(host);
            column.setOrientation(LinearLayout.VERTICAL);
            BrowserView browser = new BrowserView(host);
            // Width 480 px, height 0 with weight 1: the browser gets whatever height the column
            // has left after the status line.
            column.addView(browser, new LinearLayout.LayoutParams(480, 0, 1));
            TextView status = new TextView(host);
            status.setTextColor(Color.BLACK);
            column.addView(status);
            host.container.addView(column);

            ShadowWebView web = shadowOf(browser.webView);
            // This must come before loadUrl. It makes the shadow fire the clients' page-load
            // callbacks on the next load, so calling it afterwards would leave the browser's url
            // and progress unchanged.
            web.performSuccessfulPageLoadClientCallbacks();
            browser.inputField.setText(PAGE);
            browser.webView.loadUrl(PAGE);
            // Runs the callbacks the load posted to the main looper before url and progress are
            // read.
            shadowOf(getMainLooper()).idle();
            // Fetched separately because the WebView holds only the URL and never the page.
            String page = fetch(PAGE);

            String text = "web view loaded: " + web.getLastLoadedUrl() + "\nbrowser url: " + browser.url
                    + ", progress: " + browser.progress + "\n(Robolectric draws no page; the stub server serves "
                    + page.length() + " chars to " + PAGE + ")";
            status.setText(text);
            System.out.println(text);
            System.out.println("page from the stub server:\n" + page);
            Screens.shot(host, "browser");
        } finally {
            // Stopped in finally, so a failing step does not leave the stub server running into
            // the next test.
            stub.stop();
        }
    }

    /**
     * Reads the whole body into memory and decodes it as UTF-8, whatever charset the server
     * declares. getInputStream throws on a failing connection or an error status.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The result's length counts chars, not bytes, so multi-byte text gives a smaller
            // number than the download size.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
