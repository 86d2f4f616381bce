package track;

import android.view.View;

import app.model.AdConfig;

/**
 * The ad was touched (a click that went through its touch tracker): a click, to the ad's clickUrls.
 */
public class TouchEvent extends ClickEvent {

    /**
     * Inherits clickUrls, so a touch and a plain click reach the same trackers.
     */
    public TouchEvent(View view, AdConfig config, String tag) {
        super(view, config, tag);
    }
}
