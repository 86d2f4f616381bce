/*
 * Request parameters for an HTTP GET whose URL is fixed at construction.
 */
package http;

public class GetRequest extends HttpRequestParams {
    public String url;

    public GetRequest(final String url) {
        method = "GET";
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
