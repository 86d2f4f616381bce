/*
 * Abstract scheduling contract offering disk IO, main-thread posting and a main-thread check;
 * runOnMainThread combines the last two.
 */
package app.task;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class TaskExecutor {

    public abstract void executeOnDiskIo(@NonNull Runnable runnable);

    public abstract void postToMainThread(@NonNull Runnable runnable);

    public abstract boolean isMainThread();

    /**
     * On the main thread the runnable runs synchronously and has finished when this returns; from
     * any other thread it is queued and runs later.
     */
    public void runOnMainThread(@NonNull Runnable runnable) {
        if (this.isMainThread()) {
            runnable.run();
        } else {
            this.postToMainThread(runnable);
        }

    }
}
