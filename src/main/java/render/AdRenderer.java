package render;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import api.NativeAdData;

import app.model.AdConfig;
import app.model.AdEvent;
import app.model.AdEventListener;
import app.model.AdItem;
import app.model.AdMaterial;

import java.util.List;

/**
 * An ad from the server's "ads" list that the SDK draws itself, from the first material group of the
 * reply; config.renderType tells the kind (1 one image, 2 several images, 3 a deep link). As a native
 * ad (NativeAdData) it gives the host its content and is bound to the host's views.
 */
public class AdRenderer extends AdItem implements NativeAdData {

    public AdMaterial material;

    /**
     * The view the ad is shown in, or the host's view it is bound to: its exposure is reported on it,
     * and a click opens the ad from its context.
     */
    public View view;

    public AdRenderer(AdConfig config, AdMaterial material) {
        super(config);
        this.material = material;
    }

    /** These ads have no media view: the host shows their images from the URLs. */
    @Override
    public View createView(Context context) {
        return null;
    }

    /**
     * A click on a click view is tracked, told to the listener (event 50) and opens the ad; the exposure is
     * reported once the container is in a window (View.post runs then).
     */
    @Override
    public View bindView(ViewGroup container, List<View> clickViews) {
        // The container becomes the view for exposure and launch tracking. release() clears it.
        view = container;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking and the listener's event come before open(), and its result is not
                // checked, so the click counts even when nothing opens.
                reportClick(v, "");
                sendAction(50);
                open(v.getContext());
            }
        };
        // clickViews must not be null. Only listed views get the listener; the container gets one
        // only if it is in the list.
        for (View clickView : clickViews) {
            clickView.setOnClickListener(click);
        }
        // If release() runs before this posted runnable, view is null and onExposed() reports
        // nothing.
        container.post(new Runnable() {
            @Override
            public void run() {
                onExposed();
            }
        });
        return container;
    }

    @Override
    public void release() {
        // Afterwards events go nowhere and exposure is not reported. The click listeners stay on
        // the views, so a click still tracks and opens the ad.
        listener = null;
        view = null;
    }

    /** Tracks the exposure and tells the listener (event 51), once. */
    @Override
    public void onExposed() {
        // Without a view (before bindView or show, or after release) nothing is reported.
        if (!exposed && view != null) {
            reportExposureOnce(view, "");
            sendAction(51);
        }
    }

    public void sendAction(int type) {
        // Without a listener the event is dropped, not queued.
        if (listener != null) {
            AdEvent event = new AdEvent();
            event.type = type;
            event.data = this;
            listener.onEvent(event);
        }
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public int getType() {
        // The server's renderType decides which subclass is built; 3 is the deep link one.
        return config.renderType;
    }

    @Override
    public String getTitle() {
        return material.title;
    }

    @Override
    public String getDesc() {
        return material.description;
    }

    @Override
    public String getImageUrl() {
        return material.imageUrl;
    }

    @Override
    public List<String> getImageUrls() {
        return material.images;
    }

    @Override
    public String getIconUrl() {
        return material.iconUrl;
    }

    @Override
    public String getButtonText() {
        return material.buttonText;
    }

    /** The size to load the creative at (config.adWidth/adHeight; 0 is the image's own). */
    @Override
    public int getWidth() {
        return config.adWidth;
    }

    @Override
    public int getHeight() {
        return config.adHeight;
    }

    /** These ads play no video. */
    @Override
    public int getDuration() {
        return 0;
    }

    /** The ad is shown in the view: its exposure is reported once. */
    public void show(View view, String tag) {
        // Replaces any view set by bindView, so later tracking uses this one.
        this.view = view;
        reportExposureOnce(view, tag);
    }

    /**
     * An event on the shown ad; 5 is a click (extra: where it went down, as JSON), which opens the
     * ad. The click's tracking goes through the view's touch tracker.
     */
    public void sendEvent(int type, String extra) {
        // Other event types are ignored. Before show() or bindView() a click opens nothing.
        if (type == 5 && view != null) {
            open(view.getContext());
        }
    }

    /** Opens the ad's landing page (material.clickUrl); false when nothing could. */
    public boolean open(Context context) {
        return start(context, material.clickUrl);
    }

    public static boolean start(Context context, String url) {
        // A null or empty URL starts nothing.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // NEW_TASK lets a non-Activity context start it. Only ActivityNotFoundException is
            // turned into false; other exceptions reach the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
