/*
 * Scroll callback for BrowserView that ignores both its owner and every scroll change.
 */
package app.widget;

import com.renrimex.family.clear.view.PxWebView.ScrollChangedCallback;

public class EmptyWebViewListener implements ScrollChangedCallback {
    public EmptyWebViewListener( BrowserView owner ) {
    }

    @Override
    public void onScrollChanged2(int disX, int disY) {

    }
}
