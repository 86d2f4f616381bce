/*
 * Event record; error starts as a default AdError rather than null.
 */
package app.model;

public class AdEvent {
    public int type;
    public AdItem data;
    public long value;
    public AdError error = new AdError();
}
