/*
 * Process-wide TaskExecutor that forwards disk IO, main-thread posting and thread checks to a
 * replaceable delegate, DefaultTaskExecutor unless setDelegate installs another. The two static
 * Executor wrappers look up the singleton on each execute, so they use whichever delegate is
 * current at that moment, not the one present when they were obtained.
 */
package app.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.util.concurrent.Executor;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ArchTaskExecutor extends TaskExecutor {
    @NonNull
    private TaskExecutor defaultDelegate = new DefaultTaskExecutor();
    @NonNull
    private TaskExecutor delegate = defaultDelegate;
    @NonNull
    private static final Executor mainThreadExecutor = new Executor() {
        public void execute(Runnable runnable) {
            ArchTaskExecutor.getInstance().postToMainThread(runnable);
        }
    };
    @NonNull
    private static final Executor diskIoExecutor = new Executor() {
        public void execute(Runnable runnable) {
            ArchTaskExecutor.getInstance().executeOnDiskIo(runnable);
        }
    };
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ArchTaskExecutor sInstance;

    private ArchTaskExecutor() {
    }

    @NonNull
    public static ArchTaskExecutor getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (ArchTaskExecutor.class) {
            if (sInstance == null) {
                sInstance = new ArchTaskExecutor();
            }
        }
        return sInstance;
    }

    /**
     * Passing null restores the default executor, so delegate never becomes null.
     */
    public void setDelegate(@Nullable TaskExecutor taskExecutor) {
        this.delegate = taskExecutor == null ? this.defaultDelegate : taskExecutor;
    }

    public void executeOnDiskIo(Runnable runnable) {
        this.delegate.executeOnDiskIo(runnable);
    }

    public void postToMainThread(Runnable runnable) {
        this.delegate.postToMainThread(runnable);
    }

    public boolean isMainThread() {
        return this.delegate.isMainThread();
    }

    @NonNull
    public static Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @NonNull
    public static Executor getDiskIoExecutor() {
        return diskIoExecutor;
    }
}
