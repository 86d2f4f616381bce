package app.task;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArchTaskExecutorTest {

    @Test
    public void runsWorkOnTheDiskPoolAndPostsToTheMainThread() throws Exception {
        final ArchTaskExecutor executor = ArchTaskExecutor.getInstance();
        final Thread main = Thread.currentThread();
        // Robolectric runs the test on the main looper's thread, so this holds here.
        assertTrue(executor.isMainThread());

        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Thread> worker = new AtomicReference<>();
        final AtomicReference<Boolean> workerIsMain = new AtomicReference<>();
        // The AtomicReferences carry the worker's values to the test thread; the latch await shows
        // the task ran and caps the wait at five seconds.
        ArchTaskExecutor.getDiskIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                worker.set(Thread.currentThread());
                workerIsMain.set(executor.isMainThread());
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(main, worker.get());
        assertFalse(workerIsMain.get());

        final AtomicReference<Thread> ranOn = new AtomicReference<>();
        ArchTaskExecutor.getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ranOn.set(Thread.currentThread());
            }
        });
        // The main executor posts even when called from the main thread; the task runs only once
        // the looper is idled.
        assertSame("posted, not run yet", null, ranOn.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(main, ranOn.get());
    }
}
