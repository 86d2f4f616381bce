package app.drag;

import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LongPressDragHelperTest {

    @Test
    public void startsADragOnLongClick() {
        View view = new View(RuntimeEnvironment.getApplication());
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
        final Object[] started = new Object[2];
        LongPressDragHelper helper = new LongPressDragHelper(view, new LongPressDragHelper.DragCallback() {
            @Override
            public boolean onDragStart(View v, LongPressDragHelper h) {
                started[0] = v;
                started[1] = h;
                return true;
            }
        });
        helper.attach();
        // The callback returned true, so the long click counts as handled.
        assertTrue(view.performLongClick());
        assertSame(view, started[0]);
        assertSame(helper, started[1]);

        helper.detach();
        // Cleared so the next check shows whether the callback ran again.
        started[0] = null;
        // After detach() a long click is no longer handled and the callback is not reached.
        assertFalse(view.performLongClick());
        assertSame(null, started[0]);
    }
}
