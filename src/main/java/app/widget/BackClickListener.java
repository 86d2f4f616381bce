/*
 * Handles BrowserView's back button by page progress: above 98 it reloads owner.url, from 6 to 98
 * it goes back, and at 5 or below it does nothing.
 */
package app.widget;

import android.view.View;
import android.webkit.WebView;

public class BackClickListener implements View.OnClickListener {

	public final BrowserView owner;

    public BackClickListener(BrowserView owner){
        this.owner = owner;
    }

	public void onClick(View view) {
		WebView webView = owner.webView;
		if (webView != null) {
			if (owner.progress > 98) {
				webView.loadUrl(owner.url);
			} else if (owner.progress > 5) {
				webView.goBack();
			}

		}
	}

}
