package track;

import android.view.View;

import app.model.AdConfig;

import java.util.List;

/**
 * The ad was touched (a click that went through its touch tracker): goes to the ad's clickUrls.
 */
public class TouchEvent extends TrackEvent {

    public TouchEvent(View view, AdConfig config, String tag) {
        super(view, config, tag);
    }

    @Override
    public List<String> urls() {
        return config.clickUrls;
    }
}
