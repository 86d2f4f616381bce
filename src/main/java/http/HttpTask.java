/*
 * Performs one HTTP request on a background thread and delivers the outcome to an HttpCallback on
 * the main thread. doInBackground opens the connection, reads the whole body as UTF-8 text and
 * publishes progress code 4 with the text, or code 3 with an exception, a status code and a
 * message. onProgressUpdate turns those codes into onSuccess or onFailure calls. The task returns
 * null, so results reach the callback only through these progress messages.
 */
package http;

import android.os.AsyncTask;
import android.util.Log;

import utils.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;

public class HttpTask<T> extends AsyncTask<Object, Object, Object> {
    public static boolean DEBUG = true;
    public static String TAG = "HTTP THREAD";
    public HttpCallback<T> callback;

    public HttpTask(final HttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object... args) {
        // The first argument must be an HttpRequestParams; any other type throws
        // ClassCastException before the try, so no callback fires.
        HttpRequestParams req = (HttpRequestParams) args[0];
        // The request time is stored in whole seconds since the epoch.
        req.setRequestTime(System.currentTimeMillis() / 1000);
        String url = req.getUrl();
        if (DEBUG) {
            Log.w(TAG, "=======================================");
            Log.w(TAG, req.getClass().toString());
            Log.w(TAG, url);
            Log.w(TAG, "=======================================");
        }
        // 1 = started, 3 = failed, 4 = succeeded
        publishProgress(1);
        BufferedReader in = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            conn = CommonUtils.openConnection(null, req);
            int respCode = conn.getResponseCode();
            // Any status of 300 or more, 3xx included, counts as failure and the body is not read.
            if (respCode >= 300) {
                ConnectException e = new ConnectException();
                publishProgress(3, e, respCode,
                        "service response error code: " + respCode);
            } else {
                is = conn.getInputStream();
                in = new BufferedReader(new InputStreamReader(is,
                        "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // readLine drops line terminators, so a multi-line body arrives joined without
                // newlines.
                while ((line = in.readLine()) != null) {
                    buffer.append(line);
                }
                publishProgress(4, buffer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions report status 0, since a response code may never have been received.
            publishProgress(3, e, 0, e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (null != conn) {
                conn.disconnect();
            }
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Object... args) {
        // Code 1, published at start, matches no case and is ignored.
        int message = Integer.valueOf(String.valueOf(args[0]));
        switch (message) {
            case 4:
                if (callback != null) {
                    try {
                        // The body string is cast to T without a runtime check, and any exception
                        // thrown by the callback is swallowed here.
                        this.callback.onSuccess((T) args[1]);
                    } catch (Exception e) {
                    }

                }
                break;
            case 3:
                if (callback != null) {
                    try {
                        callback.onFailure((Throwable) args[1],
                                (Integer) args[2],
                                (String) args[3]);
                    } catch (Exception e) {
                    }
                }
                break;
        }

    }
}
