package com.talmetec.sdk.view.widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Robolectric supplies a working View system, so layout and getLeft behave as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class DragViewTest {

    /**
     * Down and event time are the same instant. x and y are in the receiving view's own frame,
     * because onTouchEvent is called directly rather than dispatched from the parent.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** Sets target as the drag view's target; the array counts the callbacks. */
    private static int[] countReached(DragView drag, View target) {
        // A one-element array lets the anonymous listener raise the count, since a captured local
        // cannot be reassigned.
        final int[] reached = {0};
        drag.setTargetView(target, new DragView.OnTargetReachedListener() {
            @Override
            public void onTargetReached() {
                reached[0]++;
            }
        });
        return reached;
    }

    @Test
    public void firesTargetCallbackOnceWhenDraggedOntoTarget() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        DragView drag = new DragView(context);
        View target = new View(context);
        root.addView(drag);
        root.addView(target);
        // Layout is set directly, without measuring. The drag view spans 0..50 and the target
        // spans 100..300, both in root coordinates.
        root.layout(0, 0, 400, 400);
        drag.layout(0, 0, 50, 50);
        target.layout(100, 100, 300, 300);
        int[] reached = countReached(drag, target);

        drag.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        // A 50 px move puts the drag view at 50..100. It only meets the target's edge at 100, and
        // the callback must not fire.
        drag.onTouchEvent(event(MotionEvent.ACTION_MOVE, 60, 60));
        assertEquals("half way: not on the target yet", 0, reached[0]);
        assertEquals(50, drag.getLeft());
        // The view's own frame has moved, so 110 - 10 = 100 more: left becomes 50 + 100 = 150, and
        // 150..200 lies inside the target 100..300.
        drag.onTouchEvent(event(MotionEvent.ACTION_MOVE, 110, 110));
        assertEquals(150, drag.getLeft());
        assertEquals(1, reached[0]);
        // The view is still over the target after this move. The count stays 1, so the callback
        // fires once per drag, not once per move over the target.
        drag.onTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 20));
        assertEquals("one-shot", 1, reached[0]);
    }

    @Test
    public void findsTheTargetWhenTheParentIsNotAtTheOrigin() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        FrameLayout belowToolbar = new FrameLayout(context);
        DragView drag = new DragView(context);
        View target = new View(context);
        belowToolbar.addView(drag);
        root.addView(belowToolbar);
        root.addView(target);
        root.layout(0, 0, 400, 400);
        // The parent starts at y 100, so the drag view's own left and top differ from its position
        // in the root.
        belowToolbar.layout(0, 100, 400, 400);
        drag.layout(0, 0, 50, 50);
        target.layout(100, 100, 300, 300);
        int[] reached = countReached(drag, target);

        drag.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        // Left and top become 110, 10 inside the parent. Compared directly with the target's
        // 100..300, that would miss; in the root it is 110, 110, which hits.
        drag.onTouchEvent(event(MotionEvent.ACTION_MOVE, 120, 20));
        assertEquals("at 110,110 in the root", 1, reached[0]);
    }
}
