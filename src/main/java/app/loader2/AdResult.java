/*
 * Base state for one ad load. Subclasses fill loadedItems or error while loading, then complete()
 * marks the load finished, supplies a timeout error when nothing arrived and may send a result
 * report. Child loaders in loaders are released along with this one. Release also clears the
 * listener and context.
 */
package app.loader2;

import android.content.Context;

import app.model.AdError;
import app.model.AdItem;
import app.model.ResultReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AdResult {

    /**
     * Starts true; BaseAdLoader.load sets it false at the start of each new load.
     */
    public boolean completed = true;

    public boolean timedOut = false;

    public List<AdItem> ads = new ArrayList<>();

    public List<AdItem> loadedItems = new ArrayList<>();

    public AdLoadListener listener;

    public Context context;
    public AdError error;
    public Map<String, AdResult> loaders = new HashMap<>();

    public int timeout = 3000;
    public int retryCount = 0;
    /** How many ads to ask the ad server for (PxNativeLoader's count). */
    public int adCount = 0;
    public ResultReporter reporter;

    public AdResult(Context context, AdLoadListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public abstract void load(Object obj);

    public abstract String getName();

    public void complete() {
        timedOut = true;
        // With no items and no earlier error, the load counts as timed out with code 102; an
        // earlier error is kept as it is.
        if(this.loadedItems.size() < 1 && this.error == null) {
            this.error = new AdError(102, "LOAD DATA TIMEOUT !");
        }
        // Only ItemAdLoader instances report from here: the item count, or 0 with the error
        // message, which the step above makes non-null whenever the list is empty.
        if ((this instanceof ItemAdLoader)) {
            if (this.loadedItems.size() > 0) {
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

    public List<AdItem> getItems() {
        List<AdItem> validItems = new ArrayList<>();
        if(loadedItems.size() > 0) {
            for(AdItem adItem : loadedItems) {
                // instanceof is false for null, so this drops null entries; each call returns a
                // new list.
                if (adItem instanceof AdItem) {
                    validItems.add(adItem);
                }
            }
        }
        return validItems;
    }

    public void release() {
        Set<String> set = loaders.keySet();
        for (String s : set) {
            AdResult loader = loaders.get(s);
            if (loader != null) {
                loader.release();
            }
        }
        listener = null;
        context = null;
    }
}
