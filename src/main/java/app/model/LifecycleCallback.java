/*
 * Two-step callback signalled at start and at finish.
 */
package app.model;

public interface LifecycleCallback {

    void onStart();

    void onFinish();
}
