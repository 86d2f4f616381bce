/*
 * Loader base that clears per-load state and stores the keyword before each new request.
 */
package app.loader2;

import android.content.Context;

public abstract class BaseAdLoader extends AdResult {

    public String slotId = "";
    public String keyword;

    public BaseAdLoader(Context context, AdLoadListener listener) {
        super(context, listener);
    }

    @Override
    public void load(Object obj) {
        this.loadedItems.clear();
        this.ads.clear();
        this.completed = false;
        this.timedOut = false;
        // The argument must be a String or null; any other type throws ClassCastException.
        this.keyword = (String) obj;
        error = null;
    }
}
