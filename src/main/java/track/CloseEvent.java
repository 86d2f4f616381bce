package track;

import android.view.View;

import app.model.AdConfig;

import java.util.List;

/**
 * The ad was closed (its skip or close button): goes to the ad's closeUrls.
 */
public class CloseEvent extends TrackEvent {

    public CloseEvent(View view, AdConfig config, String tag) {
        super(view, config, tag);
    }

    @Override
    public List<String> urls() {
        // The config's list itself is returned, as each event kind does.
        return config.closeUrls;
    }
}
