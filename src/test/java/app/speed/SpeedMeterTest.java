package app.speed;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowSystemClock.advanceBy;

@RunWith(RobolectricTestRunner.class)
public class SpeedMeterTest {

    @Test
    public void reportsARateInBytesPerSecondFromSamples() {
        SpeedMeter meter = new SpeedMeter();
        assertEquals(0, meter.sample(0));
        advanceBy(Duration.ofMillis(100));
        // 50 bytes in 100 ms: a slow rate that must not round down to 0
        assertEquals(500, meter.sample(50));
        advanceBy(Duration.ofMillis(200));
        // The meter counts the bytes added since the last sample: 2000 bytes in 200 ms is 10000
        // per second.
        assertEquals(10000, meter.sample(2050));
        meter.reset();
        // After reset() the first sample gives 0, whatever count is passed.
        assertEquals(0, meter.sample(SystemClock.uptimeMillis()));
    }
}
