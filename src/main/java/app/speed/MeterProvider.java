/*
 * Supplies a RateMeter, so callers can obtain a meter without depending on a concrete class such
 * as SpeedMeter.
 */
package app.speed;

public interface MeterProvider {

    RateMeter getMeter();
}
