package video.yixia.tv.lab.thread;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertTrue(UIHandlerUtils.isOnMainThread());
        assertTrue(ui.executeInMainThread(new Runnable() {
            @Override
            public void run() {
                ran.add("now");
            }
        }));
        assertEquals("[now]", ran.toString());

        final boolean[] fromWorker = new boolean[2];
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
        worker.join();
        assertFalse(fromWorker[0]);
        assertFalse("posted, not run", fromWorker[1]);
        ui.postDelayInMainThread(new Runnable() {
            @Override
            public void run() {
                ran.add("delayed");
            }
        }, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[now, posted on main]", ran.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[now, posted on main, delayed]", ran.toString());
    }
}
