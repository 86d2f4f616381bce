package app.model;

/**
 * Watches the touches on an ad's view (SdkConfig.buildView makes one, a utils.TouchPoint that
 * knows where the last touch went down); track() sends the ad's touch tracking.
 */
public interface TouchTracker {

    void track();
}
