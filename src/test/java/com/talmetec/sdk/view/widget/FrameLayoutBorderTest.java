package com.talmetec.sdk.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's native graphics mode rasterizes real pixels, so the bitmap shows what the frame
 * draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameLayoutBorderTest {

    /** Lays the frame out at 400x300 with 40 px padding, lets its animation run and draws it. */
    private static Bitmap draw(FrameLayout frame) {
        // The 40 px padding is the band where the border must appear; the middle must stay clear.
        frame.setPadding(40, 40, 40, 40);
        frame.measure(400, 300);
        frame.layout(0, 0, 400, 300);
        // Robolectric's main looper is paused, so its clock is advanced 50 ms to let the frame's
        // animation move past its start before the draw.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertBorderOnly(FrameLayout frame) {
        Bitmap bitmap = draw(frame);
        boolean border = false;
        // A new ARGB_8888 bitmap is fully transparent, so any pixel with alpha above 0 in the top
        // 40 rows was drawn.
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 40; y++) {
                border |= Color.alpha(bitmap.getPixel(x, y)) > 0;
            }
        }
        assertTrue(frame.getClass().getSimpleName() + " draws a border", border);
        // Point 200,150 is the centre, well inside the padding.
        assertEquals("the middle stays clear", 0, Color.alpha(bitmap.getPixel(200, 150)));
    }

    @Test
    public void eachAnimatedFrameDrawsItsBorder() {
        Context context = RuntimeEnvironment.getApplication();
        assertBorderOnly(new NAlphaLineFrameLayout(context));
        assertBorderOnly(new NMoveBallFrameLayout(context));
        assertBorderOnly(new NMoveLineFrameLayout(context));
    }

    @Test
    public void ballsFromTheFirstFrameStepOneColorOnEach() {
        final List<Integer> got = new ArrayList<>();
        NMoveBallFrameLayout frame = new NMoveBallFrameLayout(RuntimeEnvironment.getApplication());
        frame.measure(400, 300);
        frame.layout(0, 0, 400, 300);
        // dispatchDraw is called once, with no looper time passing, so the recorded colours are
        // those of the first frame. Only drawCircle calls are recorded, and nothing is painted.
        frame.dispatchDraw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                got.add(paint.getColor());
            }
        });
        List<Integer> order = Arrays.asList(Color.parseColor("#5E8DD3"), Color.parseColor("#F7B90B"),
                Color.parseColor("#F73A0B"), Color.parseColor("#47DE4E"));
        // More than 4 balls means the colour sequence must wrap at least once.
        assertTrue(got.size() > 4);
        for (int i = 1; i < got.size(); i++) {
            // Each ball takes the next colour in the ring: index 3 (#47DE4E) is followed by index
            // 0 (#5E8DD3). A colour outside the list gives -1, which never matches 0..3.
            assertEquals((order.indexOf(got.get(i - 1)) + 1) % 4, order.indexOf(got.get(i)));
        }
    }

    @Test
    public void glowAnimatesAgainAfterTheFrameIsReattached() {
        // A real activity's content view is attached to a window, so adding and removing the frame
        // attaches and detaches it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] updates = {0};
        // Each invalidate is counted as one animation update.
        NAlphaLineFrameLayout frame = new NAlphaLineFrameLayout(activity) {
            @Override
            public void invalidate() {
                super.invalidate();
                updates[0]++;
            }
        };
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(frame);
        content.removeView(frame);
        content.addView(frame);
        // The count is reset after the second add, so only updates made after reattaching count.
        updates[0] = 0;
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(updates[0] > 0);
    }
}
