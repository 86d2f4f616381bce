package com.talmetec.sdk.common.net;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class NetSubmitterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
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

    /** A connection to a local server that answers the body with the header. */
    private HttpURLConnection reply(final String header, final String value, final String body) throws IOException {
        tearDown();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set(header, value);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/").openConnection();
    }

    @Test
    public void aTextBodyWithAContentEncodingIsReadInTheCharsetOfItsType() throws Exception {
        assertEquals("plug-in", new NetResponseImpl(reply("Content-Encoding", "identity", "plug-in")).getStringContent());
        assertEquals("plug-in \u00e9", new NetResponseImpl(reply("Content-Type", "text/plain; charset=UTF-8", "plug-in \u00e9"))
                .getStringContent("ISO-8859-1"));
    }

    @Test
    public void aDownloadIsSavedUnderAPlainNameAndAFailedWriteIsThrown() throws Exception {
        File saved = new NetFileResponseImpl(reply("Content-Type", "application/java-archive", "jar")).getFile("net-test.jar");
        try {
            assertEquals("jar", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        } finally {
            saved.delete();
        }
        try {
            new NetFileResponseImpl(reply("Content-Type", "application/java-archive", "jar")).getFile(folder.newFolder().getPath());
            fail("a write into a folder is no saved file");
        } catch (IOException expected) {
        }
    }
}
