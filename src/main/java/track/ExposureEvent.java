package track;

import android.view.View;

import app.model.AdConfig;

import java.util.List;

/**
 * The ad was shown: goes to the ad's impressionUrls.
 */
public class ExposureEvent extends TrackEvent {

    public ExposureEvent(View view, AdConfig config, String tag) {
        super(view, config, tag);
    }

    @Override
    public List<String> urls() {
        // The config's list itself is returned; AdRenderer sends this once per exposure.
        return config.impressionUrls;
    }
}
