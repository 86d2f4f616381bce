package app.model;

/**
 * Watches the touches on an ad's view (SdkConfig.trackTouches makes one, a utils.TouchPoint that
 * knows where the last touch went down); track() sends the ad's touch tracking.
 */
public interface TouchTracker {

    /**
     * Sends the ad's touch tracking for the last recorded touch.
     */
    void track();
}
