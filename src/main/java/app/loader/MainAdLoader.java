package app.loader;

import android.content.Context;
import android.net.Uri;

import app.loader2.AdLoadListener;
import app.loader2.ItemAdLoader;
import app.model.AdConfig;
import app.model.AdError;
import app.model.AdItem;
import app.model.ResultReporter;

import com.renrimex.family.core.SdkConfig;

import http.HttpCallback;
import http.HttpClient;

import java.util.List;

import oaid.OaidHelper;

/**
 * SimpleLoader's "mxad" child: asks the ad server for a placement's ads, parses the reply with
 * AdResponseParser and reports back to its listener once. complete() then sends the load result.
 */
public class MainAdLoader extends ItemAdLoader {

    /** The ad server: ads from serverUrl + "/ad", load results to serverUrl + "/report". */
    public static String serverUrl = "http://ads.px.example";

    /** The ad type the placement is loaded for: "1" splash, "2" native, "3" reward, "5" banner. */
    public String slotId;

    public MainAdLoader(Context context, String slotId, AdLoadListener listener) {
        super(context, listener);
        this.slotId = slotId;
    }

    @Override
    public void load(Object placementId) {
        // Clears the previous load's ads, error and timeout flag, so the same loader can load
        // again.
        ads.clear();
        loadedItems.clear();
        error = null;
        timedOut = false;
        AdConfig placement = new AdConfig();
        placement.slotId = (String) placementId;
        // A new reporter for each load, for this placement and ad type.
        reporter = new ResultReporter(null, placement, slotId);

        new HttpClient().get(adUrl(placement.slotId), new HttpCallback<String>() {
            @Override
            public void onSuccess(String reply) {
                try {
                    List<AdItem> items = new AdResponseParser(slotId).parse(context, reply);
                    // A null from the parser counts as bad data (104) and an empty list as no ad
                    // (the default 100). A RuntimeException counts as 104 with its message.
                    if (items == null) {
                        error = new AdError(104, "BAD DATA: " + reply);
                    } else if (items.isEmpty()) {
                        error = new AdError();
                    } else {
                        ads.addAll(items);
                        loadedItems.addAll(items);
                    }
                } catch (RuntimeException e) {
                    error = new AdError(104, e.getMessage());
                }
                // Reports back once per reply, whatever the outcome.
                reportBack();
            }

            @Override
            public void onFailure(Throwable t, int code, String message) {
                // The failure's code is not kept; only its message goes into the error text.
                error = new AdError(101, "NETWORK ERROR: " + message);
                reportBack();
            }
        });
    }

    /** Where the placement's ads are asked for. */
    public String adUrl(String placementId) {
        // Example: placement px-reward with slotId "3" gives serverUrl +
        // "/ad?n=px-reward&t=3&d=…". Only n and d are URL-encoded.
        return serverUrl + "/ad?n=" + Uri.encode(placementId) + "&t=" + slotId
                + "&d=" + Uri.encode(OaidHelper.getInstance().getOaid(context))
                + "&v=" + SdkConfig.sdkVersion + "&pk=" + context.getPackageName() + "&c=" + adCount;
    }

    public void reportBack() {
        // Without a listener the result stays on the loader, but nobody is told.
        if (listener != null) {
            listener.onLoaded(this);
        }
    }

    @Override
    public String getName() {
        return "mxad";
    }
}
