/*
 * Runs requests on a shared thread pool, one NetFutureTask per submission. Each task opens an
 * HttpURLConnection for the request's URL and query, copies headers and timeouts, and writes the
 * POST body. It then lets the request build its response, which reads the status code and so
 * completes the exchange. The outcome goes to the listener if one is given, otherwise to the
 * returned Future. Waiting tasks sit in a queue ordered by NetSubmitter.Priority, so once all core
 * threads are busy, High runs before Mid and Low.
 */
package com.talmetec.sdk.common.net;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class NetSubmitterImpl implements NetSubmitter {

    static final String TAG = "NetSubmitterImpl";

    /**
     * Single instance handed out by getInstance and by NetSubmitter.sFactory; every caller shares
     * its pool and queue.
     */
    private static final NetSubmitter netSubmitter = new NetSubmitterImpl();

    /**
     * The queue grows past its initial capacity of 15 and so never refuses a task.
     * ThreadPoolExecutor therefore keeps to its five core threads and queues the rest. Queued
     * elements must be Comparable, which NetFutureTask is.
     */
    private PriorityBlockingQueue<Runnable> requestQueue = new PriorityBlockingQueue(15);
    private final ExecutorService threadPoolExecutor = new ThreadPoolExecutor(5, 10,
            180L, TimeUnit.SECONDS,
            requestQueue);

    public static NetSubmitter getInstance() {
        return netSubmitter;
    }

    @Override
    public Future<NetResponse> submit(NetRequest request) {
        return submit(request, NetSubmitter.Priority.Mid);
    }

    @Override
    public Future<NetResponse> submit(NetRequest request, Priority priority) {
        NetFutureTask<NetResponse> ft = new NetFutureTask<NetResponse>(new TaskCallable(request), priority);
        // A task takes a free core thread at once if there is one; only otherwise is it queued and
        // ordered by priority.
        threadPoolExecutor.execute(ft);
        NetLogger.i(TAG, "QueueSize:" + requestQueue.size());
        // The task has no listener, so a failure surfaces as an ExecutionException from get.
        return ft;
    }

    @Override
    public void submit(NetRequest request, Priority priority, NetListener netListener) {
        this.submit(request, priority, netListener, threadPoolExecutor);
    }

    @Override
    public void submit(NetRequest request, Priority priority, NetListener netListener, Executor executor) {
        // A null executor drops the request after logging, and the listener is never called.
        if (executor == null) {
            NetLogger.i(TAG, "Submit failed for no executor");
            return;
        }
        NetFutureTask<NetResponse> ft = new NetFutureTask<NetResponse>(new TaskCallable(request, netListener),
                priority);
        executor.execute(ft);
        // The logged size is that of the shared pool's queue, even when another executor ran the
        // task.
        NetLogger.i(TAG, "QueueSize:" + requestQueue.size());
    }

    @Override
    public void submit(NetRequest netRequest, NetListener netListener) {
        this.submit(netRequest, Priority.Mid, netListener);
    }

    private static class TaskCallable implements Callable<NetResponse> {

        private NetRequest netRequest;
        private NetListener callBack;

        public TaskCallable(NetRequest netRequest) {
            this(netRequest, null);
        }

        public TaskCallable(NetRequest netRequest, NetListener callBack) {
            this.netRequest = netRequest;
            this.callBack = callBack;
        }

        @Override
        public NetResponse call() throws Exception {
            Exception exp = null;
            NetResponse result = null;
            HttpURLConnection conn = null;
            try {
                // Query parameters are merged into the URL before the connection is opened.
                String urlstring = netRequest.getUrlWithParams();
                NetLogger.i(TAG, "start http connection(" + urlstring + ")");
                conn = (HttpURLConnection) new URL(urlstring).openConnection();
                setConnectionParams(conn);

                switch (netRequest.getMethod()) {
                    case POST:
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        // Zero asks for the default chunk length, so the body is streamed in
                        // chunks rather than sent with a Content-Length.
                        conn.setChunkedStreamingMode(0);
                        byte[] data = netRequest.getPostData();
                        // A null or empty body sends a POST with nothing written.
                        if (null != data && data.length > 0) {
                            NetLogger.i(TAG, "write data(" + new String(data) + ")");
                            DataOutputStream dataOut = new DataOutputStream(conn.getOutputStream());
                            try {
                                dataOut.write(data);
                                dataOut.flush();
                            } finally {
                                dataOut.close();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // The response constructor reads the status code, which sends the request. An
                // IOException there arrives as IllegalStateException and lands in the catch below.
                result = netRequest.initResponse(conn);
            } catch (Exception e) {
                exp = e;
                NetLogger.i(TAG, e.getMessage());
                e.printStackTrace();
                // The request failed before a response took the connection: release it here.
                if (null != conn) {
                    conn.disconnect();
                }
            }

            // On success the listener runs first. With auto-close on, the connection is then
            // disconnected, so the body must be read inside onResponse, and a Future caller
            // receives an already-closed response.
            if (null == exp) {//normal callback
                if (null != callBack) {
                    callBack.onResponse(netRequest, result);
                }

                //close connection if necessary
                if (netRequest.isAutoClose()) {
                    result.close();
                }
            } else {
                if (null != callBack) {
                    NetLogger.i(TAG, exp.getMessage());
                    callBack.onException(exp);
                    if(null!=result){
                        result.close();
                    }
                } else {
                    // Without a listener the exception leaves call, and FutureTask keeps it for
                    // get.
                    throw exp;
                }
            }
            return result;
        }

        private void setConnectionParams(HttpURLConnection conn) {

            NetLogger.i(TAG, "setConnectionParams enter");
            conn.setInstanceFollowRedirects(true);
            Iterator<Map.Entry<String, String>> headerIte = netRequest.getHeaders().entrySet().iterator();
            Map.Entry<String, String> entry = null;
            while (headerIte.hasNext()) {
                entry = headerIte.next();
                conn.setRequestProperty(entry.getKey(),  entry.getValue());
            }

            conn.setUseCaches(false);
            conn.setDoInput(true);

            // Set after the request headers, so it replaces any User-Agent the request supplied.
            // The system http.agent value is wrapped in brackets after a fixed prefix.
            conn.setRequestProperty("User-Agent",
                    "JH_ADS" + "-[" + System.getProperty("http.agent")
                            + "]");
            // Zero or negative values fall back to 30000 ms, and the read timeout below follows
            // the same rule.
            if (netRequest.getConnectionTimeOut() > 0) {
                conn.setConnectTimeout(netRequest.getConnectionTimeOut());
            } else {
                conn.setConnectTimeout(30000);
            }

            if (netRequest.getSocketTimeOut() > 0) {
                conn.setReadTimeout(netRequest.getSocketTimeOut());
            } else {
                conn.setReadTimeout(30000);
            }


        }

    }

    /**
     * Carries the submission's priority so the pool's PriorityBlockingQueue can order waiting
     * tasks.
     */
    private class NetFutureTask<T> extends FutureTask<T> implements Comparable<NetFutureTask<T>> {

        private final Priority priority;

        public NetFutureTask(Callable<T> callable, Priority priority) {
            super(callable);
            this.priority = priority;
        }

        @Override
        public int compareTo(NetFutureTask<T> another) {
            // A smaller value sorts first: High(1) against Low(3) gives 1 - 3 = -2, so High leaves
            // the queue first. Tasks of equal priority compare as 0 and keep no fixed order among
            // themselves.
            return another == null ? 1 : priority.value() - another.priority.value();
        }
    }
}
