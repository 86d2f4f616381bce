package app.model;

/**
 * The touch tracker SdkConfig.buildView puts on an ad's view (a utils.TouchPoint): track() sends the
 * ad's touch event.
 */
public interface TouchTracker {

    void track();
}
