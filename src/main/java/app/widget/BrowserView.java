package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renrimex.family.R;
import com.renrimex.family.clear.view.PxWebView;

/**
 * A small browser: the back button, an input field and the clear button above a {@link PxWebView}.
 * It keeps the URL of the page and the progress of its loading, which the back button reads.
 */
public class BrowserView extends LinearLayout {

    public final PxWebView webView;
    public final EditText inputField;
    public String url;
    public int progress;

    public BrowserView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflates into this layout first; the findViewById calls below need its children
        // attached.
        inflate(context, R.layout.browser_view, this);
        webView = (PxWebView) findViewById(R.id.browser_web);
        inputField = (EditText) findViewById(R.id.browser_input);
        findViewById(R.id.browser_back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.browser_clear).setOnClickListener(new ClearClickListener(this));
        webView.setOnTouchListener(new FocusTouchListener(this));
        webView.setOnScrollChangedCallback(new EmptyWebViewListener(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // Set when a page starts, so url names the page being loaded even before it
                // finishes.
                url = pageUrl;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Runs from 0 to 100 for the current page, and stays 0 until a load reports.
                progress = newProgress;
            }
        });
    }

    public void clearInputFocus() {
        inputField.clearFocus();
    }
}
