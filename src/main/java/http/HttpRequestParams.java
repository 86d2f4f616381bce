package http;

/**
 * One request of HttpClient: its method, its body (none for GET) and the time it was sent, in
 * seconds. Subclasses give the URL.
 */
public abstract class HttpRequestParams {
    public String method;
    /**
     * Left null for GET; CommonUtils.openConnection writes a body only when this is set.
     */
    public byte[] body;
    public long requestTime;

    public void setRequestTime(long seconds) {
        requestTime = seconds;
    }

    public abstract String getUrl();
}
