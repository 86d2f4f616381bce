package video.yixia.tv.lab.thread;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UIHandlerUtilsTest {

    @Test
    public void runsOnAndPostsToTheMainThread() throws Exception {
        final UIHandlerUtils ui = UIHandlerUtils.getInstance();
        final List<String> ran = new ArrayList<>();
        // Robolectric runs the test on the main thread.
        assertTrue(UIHandlerUtils.isOnMainThread());
        // On the main thread the runnable runs at once and the call returns true.
        assertTrue(ui.executeInMainThread(new Runnable() {
            @Override
            public void run() {
                ran.add("now");
            }
        }));
        assertEquals("[now]", ran.toString());

        final boolean[] fromWorker = new boolean[2];
        // From another thread the runnable is only posted, and the call returns false.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                fromWorker[0] = UIHandlerUtils.isOnMainThread();
                fromWorker[1] = ui.executeInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ran.add(Looper.myLooper() == Looper.getMainLooper() ? "posted on main" : "wrong thread");
                    }
                });
            }
        });
        worker.start();
        // join makes sure the post has happened before the results are checked.
        worker.join();
        assertFalse(fromWorker[0]);
        assertFalse("posted, not run", fromWorker[1]);
        // A 1000 ms delay: idle() runs only what is due now, so "delayed" needs the clock advanced
        // by a second.
        ui.postDelayInMainThread(new Runnable() {
            @Override
            public void run() {
                ran.add("delayed");
            }
        }, 1000);
        // The paused main looper runs the posted runnable only here, on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[now, posted on main]", ran.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[now, posted on main, delayed]", ran.toString());
    }

    @Test
    public void aTargetNearTheEndOfTheVisibleRowsScrollsToTheLastIndexAtMost() {
        Context context = RuntimeEnvironment.getApplication();
        // Rows 31..38 are visible; with 40 items the last index is 39.
        LinearLayoutManager rows31To38 = new LinearLayoutManager(context) {
            @Override
            public int findFirstVisibleItemPosition() {
                return 31;
            }

            @Override
            public int findLastVisibleItemPosition() {
                return 38;
            }
        };
        final List<Integer> scrolledTo = new ArrayList<>();
        RecyclerView list = new RecyclerView(context) {
            @Override
            public void scrollToPosition(int position) {
                // Positions are recorded instead of scrolling, so the list needs no adapter.
                scrolledTo.add(position);
            }
        };
        UIHandlerUtils.moveToPosition(rows31To38, list, 38, 40);
        UIHandlerUtils.moveToPosition(rows31To38, list, 35, 40);
        // With 40 items, target 38 gives 39, the last index (40 - 1), and target 35 gives 37.
        assertEquals("[39, 37]", scrolledTo.toString());
    }
}
