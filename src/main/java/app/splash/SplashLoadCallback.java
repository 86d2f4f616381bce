/*
 * Passes a splash load result to its SplashAd. Returned items go onto the ad queue and loadNext
 * starts trying them. An empty result ends the attempt with one type 11 event to the splash's
 * listener.
 */
package app.splash;

import app.model.AdError;
import app.model.AdEvent;
import app.model.AdItem;
import app.loader2.AdLoadListener;
import app.loader2.AdResult;
import java.util.List;

public class SplashLoadCallback implements AdLoadListener {
        public final SplashAd splash;

        public SplashLoadCallback(SplashAd splash) {
            this.splash = splash;
        }

        @Override
        public void onLoaded(AdResult result) {
            if (null != result) {
                result.complete();

                List<AdItem> items = result.getItems();

                if (items.size() > 0) {
                    // Items join anything already queued; if the attempt has already timed out,
                    // loadNext returns without showing them.
                    splash.adQueue.addAll(items);

                    SplashAd.loadNext(splash);
                } else {
                    // With no items, the error stored on the loader replaces any earlier one
                    // before the single type 11 event.
                    splash.finished = true;
                    //停止计时
                    if (null != splash.timeoutHandler)
                        splash.timeoutHandler.removeMessages(1088);

                    if (null != splash.loader) {
                        splash.lastError = splash.loader.error;
                    }

                    if (null != splash.listener) {
                        AdEvent ev = new AdEvent();
                        ev.type = 11;
                        // When the loader is set but holds no error, lastError has just become
                        // null, so a new AdError is sent.
                        ev.error = null == splash.lastError ? new AdError() : splash.lastError;
                        splash.listener.onEvent(ev);

                    }
                }
            }

        }
    }
