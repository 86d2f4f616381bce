/*
 * Request parameters for an HTTP POST; the body string is encoded with the platform default
 * charset, so a null body throws at construction.
 */
package http;

public class PostRequest extends HttpRequestParams {
    public String url;

    public PostRequest(final String url, final String body) {
        method = "POST";
        this.url = url;
        this.body = body.getBytes();
    }

    @Override
    public String getUrl() {
        return url;
    }
}
