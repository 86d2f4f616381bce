package stubserver;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the ad network's image host (img.example): /NAME.png answers stubs/data/NAME.png
 * (nfi-install.png and nfi-open.png, the notification images of the stand-in AdDataLoader), anything
 * else 404.
 */
public class ImageRoute implements StubServer.Route {

    @Override
    public StubServer.Reply answer(StubServer.Hit hit) throws IOException {
        String name = hit.path().substring(1);
        if (name.matches("[\\w-]+\\.png") && new File(StubServer.DATA, name).isFile()) {
            return StubServer.Reply.file("image/png", name);
        }
        return StubServer.Reply.text(404, "text/plain", "no image " + hit.path());
    }
}
