package video.yixia.tv.lab.thread;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Provides a main-looper Handler shared across the app, used to delay work or hand it off to the
 * main thread. It also has a static helper that scrolls a RecyclerView two rows past a target
 * position.
 */
public class UIHandlerUtils extends Handler {


    private static UIHandlerUtils instance;

    private UIHandlerUtils() {
        // Binding to the main looper makes every post and postDelayed run on the main thread.
        super(Looper.getMainLooper());
    }

    /**
     * 这要通过它来获取整个APP中只会生成一次的对象
     */
    public static UIHandlerUtils getInstance() {
        // Created lazily on first use. The second null check under the class lock keeps racing
        // threads from each building an instance.
        if (instance == null) {
            synchronized (UIHandlerUtils.class) {
                if (instance == null) {
                    instance = new UIHandlerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 延时运行在主线程
     */
    public final void postDelayInMainThread(@NonNull Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    /**
     * 运行在主线程
     */
    public final boolean executeInMainThread(@NonNull Runnable runnable) {
        if (runnable != null) {
            // Returns true only when the runnable ran synchronously here. A posted runnable
            // returns false before it runs.
            if (isOnMainThread()) {
                runnable.run();
                return true;
            } else {
                post(runnable);
                return false;
            }
        }

        return false;
    }

    /**
     * 判断当前线程是否在主线程
     */
    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 滚动recyclerView到相应位置
     *
     * @param llManager 线性布局的layoutManager
     * @param view      recyclerView
     * @param n         目标位置
     * @param size      数据的总长度
     */
    public static void moveToPosition(LinearLayoutManager llManager, RecyclerView view, int n, int size) {
        int firstItem = llManager.findFirstVisibleItemPosition();
        int lastItem = llManager.findLastVisibleItemPosition();
        // The first visible position plus one, capped at size, marks the boundary for scrolling
        // backward.
        firstItem += 1;
        if (firstItem > size) {
            firstItem = size;
        }
        // Example: first visible 5 gives boundary 6, so n = 4 scrolls to 2. With size 12, n = 10
        // scrolls to 11, because 12 reaches past the last index.
        if (n <= firstItem) {
            if (n - 2 < 0) {
                n = 0;
            } else {
                n -= 2;
            }
            view.scrollToPosition(n);
        } else if (n <= lastItem) {
            if (n + 2 >= size) {
                n = size - 1;
            } else {
                n += 2;
            }
            view.scrollToPosition(n);
        } else {
            if (n + 2 >= size) {
                n = size - 1;
            } else {
                n += 2;
            }
            view.scrollToPosition(n);
        }
    }
}
