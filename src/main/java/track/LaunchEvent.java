package track;

import android.view.View;

import app.model.AdConfig;

import java.util.List;

/**
 * The ad launched what it offers (an app or deep link): goes to the ad's startUrls.
 */
public class LaunchEvent extends TrackEvent {

    public LaunchEvent(View view, AdConfig config, String tag) {
        super(view, config, tag);
    }

    @Override
    public List<String> urls() {
        // The config's list itself is returned; DeepLinkAdRenderer sends it only after a deep link
        // opens.
        return config.startUrls;
    }
}
