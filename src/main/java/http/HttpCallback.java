/*
 * Receives a request's outcome; both hooks do nothing unless overridden.
 */
package http;

public abstract class HttpCallback<T> {
    public HttpCallback() {

    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int code, String strMsg) {
    }
}
