/*
 * Receives ad events by type and may accept nested listeners.
 */
package app.model;

public interface AdEventListener {

    void onEvent(AdEvent event);

    void addSubListener(AdEventListener listener);

}
