package track;

import android.view.View;

import app.model.AdConfig;

import java.util.List;

/**
 * One tracking event of an ad: the view it happened on, the ad's config and a tag. Each kind names
 * the ad's URLs it goes to; EventDispatcher sends it there, with a payload as POST body.
 */
public abstract class TrackEvent {
    public View view;
    public AdConfig config;
    public String tag;
    /**
     * Null sends the event as GET to each URL; otherwise this is the POST body.
     */
    public String payload;

    public TrackEvent(View view, AdConfig config, String tag) {
        this.view = view;
        this.config = config;
        this.tag = tag;
    }

    /**
     * Each subclass names which of the config's URL lists the event goes to.
     */
    public abstract List<String> urls();
}
