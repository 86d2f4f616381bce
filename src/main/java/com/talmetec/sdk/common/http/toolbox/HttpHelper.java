package com.talmetec.sdk.common.http.toolbox;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * <p>功能描述：发请求：一个 Volley 请求队列（不缓存），首次发送时启动；回调在主线程</p>
 */
public class HttpHelper {

    private static RequestQueue requestQueue;

    public static synchronized void send(Request<?> request) {
        // The queue is made and started on the first send; synchronized, so two first sends still
        // start only one queue.
        if (requestQueue == null) {
            // With NoCache every request goes to the network.
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        requestQueue.add(request);
    }
}
