package app.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.renrimex.family.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserViewTest {
    private static final String PAGE = "http://page.example/";

    private BrowserView browser;
    private ShadowWebView web;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        browser = new BrowserView(activity);
        activity.setContentView(browser);
        web = shadowOf(browser.webView);
    }

    /** What the web engine tells the browser while a page loads. */
    private void loading(int progress) {
        // onPageStarted and then onProgressChanged, as a page load reports them; the back button
        // acts on the progress set here.
        web.getWebViewClient().onPageStarted(browser.webView, PAGE, null);
        web.getWebChromeClient().onProgressChanged(browser.webView, progress);
    }

    @Test
    public void clearButtonEmptiesTheField() {
        browser.inputField.setText("some words");
        browser.findViewById(R.id.browser_clear).performClick();
        assertEquals("", browser.inputField.getText().toString());
    }

    @Test
    public void touchOnThePageDropsTheFieldsFocusAndIsConsumed() {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0);
        FocusTouchListener touch = new FocusTouchListener(browser);
        assertTrue(browser.inputField.requestFocus());

        // The page consumes the down event, and the field loses its focus.
        assertTrue(browser.webView.dispatchTouchEvent(down));
        assertFalse(browser.inputField.hasFocus());
        // Once the field has no focus the listener leaves the touch to the page.
        assertFalse("without focus the page gets the touch", touch.onTouch(browser.webView, down));
    }

    @Test
    public void backButtonReloadsALoadedPage() {
        loading(100);
        assertEquals(100, browser.progress);
        browser.findViewById(R.id.browser_back).performClick();
        assertEquals(PAGE, web.getLastLoadedUrl());
        // At 100 the back button reloads the current page rather than going back.
        assertEquals(0, web.getGoBackInvocations());
    }

    @Test
    public void backButtonGoesBackWhileAPageLoads() {
        // canGoBack is set so going back is possible; at 40 the click goes back and loads no URL.
        web.setCanGoBack(true);
        loading(40);
        browser.findViewById(R.id.browser_back).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertNull(web.getLastLoadedUrl());

        // At 5 the click neither goes back nor reloads.
        loading(5);
        browser.findViewById(R.id.browser_back).performClick();
        assertEquals("at the very start a click does nothing", 1, web.getGoBackInvocations());
    }
}
