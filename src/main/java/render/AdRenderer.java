package render;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.model.AdConfig;
import app.model.AdItem;
import app.model.AdMaterial;

/**
 * An ad from the server's "ads" list that the SDK draws itself, from the first material group of the
 * reply; config.renderType tells the kind (1 one image, 2 several images, 3 a deep link).
 */
public class AdRenderer extends AdItem {

    public AdMaterial material;

    /** The view the ad is shown in; a click opens the ad from its context. */
    public View view;

    public AdRenderer(AdConfig config, AdMaterial material) {
        super(config);
        this.material = material;
    }

    /** The size to load the creative at (config.adWidth/adHeight; 0 is the image's own). */
    public int getWidth() {
        return config.adWidth;
    }

    public int getHeight() {
        return config.adHeight;
    }

    /** The ad is shown in the view: its exposure is reported once. */
    public void show(View view, String tag) {
        this.view = view;
        reportExposureOnce(view, tag);
    }

    /**
     * An event on the shown ad; 5 is a click (extra: where it went down, as JSON), which opens the
     * ad. The click's tracking goes through the view's touch tracker.
     */
    public void sendEvent(int type, String extra) {
        if (type == 5 && view != null) {
            open(view.getContext());
        }
    }

    /** Opens the ad's landing page (material.clickUrl); false when nothing could. */
    public boolean open(Context context) {
        return start(context, material.clickUrl);
    }

    public static boolean start(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
