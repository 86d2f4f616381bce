package http;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static example.Waits.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

    @Test
    public void anErrorStatusFailsAndClosesTheConnection() throws Exception {
        final List<String> heard = new ArrayList<>();
        // Port 0 lets the system pick a free port.
        try (ServerSocket server = new ServerSocket(0)) {
            // get must not wait for the response on this thread: the server accepts and answers
            // only after get returns.
            new HttpClient().get("http://127.0.0.1:" + server.getLocalPort() + "/ad", new HttpCallback<String>() {
                @Override
                public void onFailure(Throwable t, int code, String message) {
                    heard.add(message);
                }
            });
            try (Socket socket = server.accept()) {
                // The response is written before the request is read. Content-Length 4 matches the
                // four body bytes.
                socket.getOutputStream().write("HTTP/1.1 500 Error\r\nContent-Length: 4\r\n\r\ngone".getBytes(StandardCharsets.US_ASCII));
                // If the client never closes the connection, the read times out and fails the test
                // instead of hanging.
                socket.setSoTimeout(5000);
                InputStream in = socket.getInputStream();
                // the request, then the end of the stream once the client has closed the connection
                while (in.read() != -1) {
                }
            }
        }
        // The failure callback arrives on another thread, possibly after the socket has closed.
        until(() -> !heard.isEmpty());
        // Exactly one failure is reported, and its message carries the status code.
        assertEquals(Arrays.asList("service response error code: 500"), heard);
    }
}
