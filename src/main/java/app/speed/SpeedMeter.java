/*
 * Turns cumulative byte counts into a bytes-per-second rate, timing the intervals with the uptime
 * clock.
 */
package app.speed;

import android.os.SystemClock;

public class SpeedMeter implements RateMeter {
    /**
     * Minimum gap between rate updates in milliseconds; zero or less disables measuring, and
     * sample then returns 0.
     */
    private int minIntervalMs = 5;
    private long lastTimeMs;
    private long lastBytes;
    private int rate;

    /**
     * lastBytes is kept, but clearing lastTimeMs makes the next sample only record a baseline and
     * return 0.
     */
    @Override
    public void reset() {
        rate = 0;
        lastTimeMs = 0;
    }

    @Override
    public int sample(long bytes) {
        if (minIntervalMs <= 0) {
            return 0;
        }
        boolean shouldUpdate = false;
        if (lastTimeMs == 0) {
            shouldUpdate = true;
        } else {
            long timeMs = SystemClock.uptimeMillis() - lastTimeMs;
            // Updates once minIntervalMs has passed, or sooner if no rate exists yet and any time
            // has elapsed; otherwise the previous rate is returned unchanged.
            if (timeMs >= minIntervalMs || (rate == 0 && timeMs > 0)) {
                shouldUpdate = true;
                // Example: 50,000 more bytes after 250 ms gives 50000 * 1000 / 250 = 200,000 per
                // second; a drop in bytes is clamped to 0 on the next line.
                rate = (int) ((bytes - lastBytes) * 1000 / timeMs);
                rate = Math.max(0, rate);
            }
        }
        if (shouldUpdate) {
            lastBytes = bytes;
            lastTimeMs = SystemClock.uptimeMillis();
        }
        return rate;
    }
}
