package render;

import android.content.Context;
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

    /** The host's view the ad is bound to: its exposure is reported on it. */
    public View boundView;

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
     * A click on a click view is tracked and told to the listener (event 50); the exposure is
     * reported once the container is in a window (View.post runs then).
     */
    @Override
    public View bindView(ViewGroup container, List<View> clickViews) {
        boundView = container;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick(v, "");
                sendAction(50);
            }
        };
        for (View view : clickViews) {
            view.setOnClickListener(click);
        }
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
        listener = null;
        boundView = null;
    }

    /** Tracks the exposure and tells the listener (event 51), once. */
    @Override
    public void onExposed() {
        if (!exposed && boundView != null) {
            reportExposureOnce(boundView, "");
            sendAction(51);
        }
    }

    public void sendAction(int type) {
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
}
