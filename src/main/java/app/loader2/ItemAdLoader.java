/*
 * Loader for a single AdItem whose completion reports the result whenever a reporter is set.
 */
package app.loader2;

import android.content.Context;

import app.model.AdError;
import app.model.AdItem;

public abstract class ItemAdLoader extends AdResult {

    public AdItem item;

    public ItemAdLoader(Context context, AdLoadListener listener) {
        super(context, listener);
    }

    /**
     * Works like AdResult.complete but reports every time: the count when items arrived, otherwise
     * 0 with the error, which is non-null because a missing one becomes the 102 timeout error
     * first.
     */
    @Override
    public void complete() {
        this.timedOut = true;
        if (this.loadedItems.size() < 1 && this.error == null) {
            this.error = new AdError(102, "LOAD DATA TIMEOUT !");
        }
        if (loadedItems.size() > 0) {
            if (reporter != null) {
                reporter.reportResult(context, loadedItems.size(), "");
            }
        } else {
            if (reporter != null) {
                reporter.reportResult(context, 0, error.message);
            }
        }
    }
}
