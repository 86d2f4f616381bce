/*
 * Contract for a meter that takes successive readings through sample and returns an int rate, with
 * reset to start measuring again.
 */
package app.speed;

public interface RateMeter {

    void reset();

    int sample(long value);
}
