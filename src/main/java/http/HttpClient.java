/*
 * Runs GET and POST requests asynchronously by wrapping each in a new HttpTask, whose callback
 * then receives the result on the main thread. On Honeycomb or later every task is submitted to
 * one shared fixed pool of ten threads built in the static initializer; on older versions
 * execute() is used and AsyncTask schedules the work itself.
 */
package http;

import text.StringBuilderFactory;

import utils.CommonUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpClient {
    public final static ThreadFactory threadFactory;
    public final static Executor executor;

    public HttpClient() {
    }

    static {
        // Names threads "NetWork #1", "NetWork #2" and so on; one counter is shared by every
        // thread the pool creates.
        threadFactory = new ThreadFactory() {
            public final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable,
                        StringBuilderFactory.create("NetWork #").append(this.counter.getAndIncrement()).toString());
                // Priority 4 is one below Thread.NORM_PRIORITY (5).
                thread.setPriority(4);
                return thread;
            }
        };

        executor = Executors.newFixedThreadPool(10, threadFactory);
    }

    public void get(final String url, final HttpCallback<? extends Object> callback) {
        if (CommonUtils.isHoneycombOrLater()) {
            new HttpTask(callback).executeOnExecutor(executor, new GetRequest(url));
        } else {
            new HttpTask(callback).execute(new GetRequest(url));
        }
    }

    /**
     * Sends an empty body; PostRequest turns the empty string into a zero-length byte array.
     */
    public void post(final String url, final HttpCallback<? extends Object> callback) {
        if (CommonUtils.isHoneycombOrLater()) {
            new HttpTask(callback).executeOnExecutor(executor, new PostRequest(url, ""));
        } else {
            new HttpTask(callback).execute(new PostRequest(url, ""));
        }
    }

    public void postWithBody(final String url, final String body, final HttpCallback<? extends Object> callback) {
        if (CommonUtils.isHoneycombOrLater()) {
            new HttpTask(callback).executeOnExecutor(executor, new PostRequest(url, body));
        } else {
            new HttpTask(callback).execute(new PostRequest(url, body));
        }
    }
}
