package compat;

import android.webkit.WebView;

/**
 * The update runnable that PxWebView's old-API fix (API 14 to 18) puts into the WebView's device
 * motion service in place of its own: it sends no motion updates and posts nothing again, so the
 * service's update loop ends there. The web view argument is not kept.
 */
public class CompatRunnable implements Runnable {

    public CompatRunnable(WebView webView) {
    }

    /**
     * Must stay empty: the service's loop ends only because this run posts nothing again.
     */
    @Override
    public void run() {
    }
}
