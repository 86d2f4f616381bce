package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the Px ad server (host ads.px.example, the SDK's MainAdLoader.serverUrl):
 * /ad?n=placement answers the placement's entry of stubs/data/px-ads.json (a reply in the format
 * AdResponseParser reads, its "n" set to the placement; an unknown placement gets 404), /track and
 * /report take tracking hits and load reports (StubServer keeps them in hits), /img/ serves the
 * placeholder creative px-creative.png.
 */
public class PxAdRoute implements StubServer.Route {

    @Override
    public StubServer.Reply answer(StubServer.Hit hit) throws IOException {
        if (hit.path().equals("/ad")) {
            String placement = hit.query("n");
            String reply = placement == null ? null : entry(placement);
            return reply == null ? StubServer.Reply.text(404, "text/plain", "no placement " + placement)
                    : StubServer.Reply.text(200, "application/json", "{\"n\":\"" + placement + "\"," + reply.substring(1));
        }
        if (hit.path().equals("/track") || hit.path().equals("/report")) {
            return StubServer.Reply.text(200, "text/plain", "");
        }
        if (hit.path().startsWith("/img/")) {
            return StubServer.Reply.file("image/png", "px-creative.png");
        }
        return StubServer.Reply.text(404, "text/plain", "not found");
    }

    /** The JSON object the data file holds under the placement's key, or null. */
    static String entry(String placement) throws IOException {
        String data = new String(Files.readAllBytes(new File(StubServer.DATA, "px-ads.json").toPath()),
                StandardCharsets.UTF_8);
        int key = data.indexOf("\"" + placement + "\":");
        if (key < 0) {
            return null;
        }
        int start = data.indexOf('{', key);
        int depth = 0;
        for (int i = start; i < data.length(); i++) {
            if (data.charAt(i) == '{') {
                depth++;
            } else if (data.charAt(i) == '}' && --depth == 0) {
                return data.substring(start, i + 1);
            }
        }
        return null;
    }
}
