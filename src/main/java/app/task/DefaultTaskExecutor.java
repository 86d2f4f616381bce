/*
 * Default TaskExecutor: disk work runs on a fixed pool of two threads, and main-thread work is
 * posted through a Handler on the main Looper that is created on first use.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DefaultTaskExecutor extends TaskExecutor {
    private final Object lock = new Object();
    private ExecutorService diskIoPool = Executors.newFixedThreadPool(2);
    @Nullable
    private volatile Handler mainHandler;

    public void executeOnDiskIo(Runnable runnable) {
        this.diskIoPool.execute(runnable);
    }

    public void postToMainThread(Runnable runnable) {
        // Double-checked creation under lock builds only one Handler even when several threads
        // post at once; mainHandler is volatile so the unlocked check sees a completed object.
        if (this.mainHandler == null) {
            synchronized (this.lock) {
                if (this.mainHandler == null) {
                    this.mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        this.mainHandler.post(runnable);
    }

    /**
     * Compares thread identities, so it can be called from any thread, including ones without a
     * Looper.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
