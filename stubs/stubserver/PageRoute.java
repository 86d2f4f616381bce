package stubserver;

import java.io.IOException;

/**
 * Stand-in for a web site the browser example opens (host page.example): answers "/" with the
 * small HTML page stubs/data/page.html, anything else with 404.
 */
public class PageRoute implements StubServer.Route {

    @Override
    public StubServer.Reply answer(StubServer.Hit hit) throws IOException {
        if (hit.path().equals("/")) {
            return StubServer.Reply.file("text/html; charset=utf-8", "page.html");
        }
        return StubServer.Reply.text(404, "text/plain", "no page " + hit.path());
    }
}
