package com.talmetec.sdk.common.net;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetSubmitterTest {

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void aDownloadFromAnUnreachableServerReachesTheListener() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        final BlockingQueue<Exception> failures = new ArrayBlockingQueue<>(1);

        NetSubmitter.sFactory.create().submit(NetFileRequest.create("http://plugin-server.example:8100/plugin/run_plugin.jar"),
                new NetListener() {
                    @Override
                    public void onException(Exception exception) {
                        failures.add(exception);
                    }

                    @Override
                    public void onResponse(NetRequest netRequest, NetResponse response) {
                    }
                });

        assertTrue(failures.poll(10, TimeUnit.SECONDS) != null);
    }
}
