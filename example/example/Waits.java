package example;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waits (up to 10 s) for what the SDK does in the background, running the main looper's messages
 * meanwhile: HTTP replies and their callbacks come back through it.
 */
public final class Waits {
    private Waits() {
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of 10 ms give the 10 s cap. It returns without failing if done never turns
        // true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
