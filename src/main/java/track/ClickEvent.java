package track;

import android.view.View;

import app.model.AdConfig;

import java.util.List;

/**
 * The ad was clicked: goes to the ad's clickUrls.
 */
public class ClickEvent extends TrackEvent {

    public ClickEvent(View view, AdConfig config, String tag) {
        super(view, config, tag);
    }

    @Override
    public List<String> urls() {
        // The config's list itself is returned; TouchEvent sends to this same list.
        return config.clickUrls;
    }
}
