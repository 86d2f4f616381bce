package api;

import android.content.Context;

import app.loader.SimpleLoader;
import app.loader2.AdLoadListener;
import app.loader2.AdResult;
import app.model.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * PxNativeLoader's task: a SimpleLoader that asks the ad server for a placement's native ads (adCount
 * of them) and hands the ones the SDK renders, as NativeAdData, to its callback; a load with no ad
 * fails, and the loader's error tells why.
 */
public class NativeAdLoader extends SimpleLoader {

    public interface NativeLoadCallback {
        void loaded(List<NativeAdData> ads);

        void loadFail();
    }

    public NativeAdLoader(Context context, String slotId, final NativeLoadCallback callback) {
        super(context, slotId, new AdLoadListener() {
            @Override
            public void onLoaded(AdResult result) {
                // The result is completed before its items are read, so it is completed whether or
                // not ads came back.
                result.complete();
                List<AdItem> items = result.getItems();
                // No items means the load failed, and the loader's error says why.
                if (items.isEmpty()) {
                    callback.loadFail();
                    return;
                }
                List<NativeAdData> ads = new ArrayList<>();
                for (AdItem item : items) {
                    // Items that are not NativeAdData are dropped. loaded can therefore get an
                    // empty list even when items came back.
                    if (item instanceof NativeAdData) {
                        ads.add((NativeAdData) item);
                    }
                }
                callback.loaded(ads);
            }
        });
    }
}
