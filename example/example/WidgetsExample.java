package example;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetec.sdk.view.widget.NAlphaLineFrameLayout;
import com.talmetec.sdk.view.widget.NMoveBallFrameLayout;
import com.talmetec.sdk.view.widget.NMoveLineFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Start: the example host showing the plug-in side's animated ad frames.
 * mvn -q test -Dtest=WidgetsExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsExample {

    @Test
    public void frames() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        LinearLayout column = new LinearLayout(host);
        column.setOrientation(LinearLayout.VERTICAL);
        FrameLayout[] frames = {new NAlphaLineFrameLayout(host), new NMoveBallFrameLayout(host),
                new NMoveLineFrameLayout(host)};
        for (FrameLayout frame : frames) {
            TextView label = new TextView(host);
            label.setText(frame.getClass().getSimpleName());
            label.setTextColor(Color.BLACK);
            // 48 px padding on each side leaves 344 x 144 inside each 440 x 240 frame.
            frame.setPadding(48, 48, 48, 48);
            frame.addView(label);
            // Three 240 px rows take 720 of the 800 px screen, so every frame fits in the shot.
            column.addView(frame, new LinearLayout.LayoutParams(440, 240));
        }
        host.container.addView(column);
        // Advances the main looper by 100 ms, so messages posted with delays up to that have run
        // before the shot.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.shot(host, "widgets");
    }
}
