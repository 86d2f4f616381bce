package utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.renrimex.family.core.SdkConfig;

import http.HttpRequestParams;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * The SDK's helpers: reflective calls, logging, intent checks, the OAID store and opening HTTP
 * connections.
 */
public class CommonUtils2 {

    public static final String TAG = "PxSDK";

    /**
     * Calls a method by name (target null for a static one); null when the class or method is
     * missing or the call throws.
     */
    public static Object invokeMethodReflectively(String className, Object target, String methodName,
                                                  Class[] types, Object... args) {
        try {
            return Class.forName(className).getMethod(methodName, types).invoke(target, args);
        } catch (Exception e) {
            logDebug("INVOKE " + className + "." + methodName + " FAILED ====>" + e);
            return null;
        }
    }

    /** Logs only while logging is on (PxConfigBuilder.withLog). */
    public static void logDebug(String message) {
        if (SdkConfig.logEnabled) {
            Log.d(TAG, message);
        }
    }

    /** Logs whether or not logging is on. */
    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** The mode of the SDK's shared preferences: multi-process when the SDK was set up for it. */
    public static int getPrefsMode() {
        return SdkConfig.loaded ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
    }

    /** Stores the OAID where OaidHelper.getOaid reads it. */
    public static void saveMsaToken(Context context, String token) {
        context.getSharedPreferences("pxsd.sp", getPrefsMode()).edit().putString("_msa", token).apply();
    }

    /**
     * Opens the request's connection (through the given proxy, or the system's setting when null)
     * and sends its body.
     */
    public static HttpURLConnection openConnection2(Proxy proxy, HttpRequestParams request) throws IOException {
        URL url = new URL(request.getUrl());
        HttpURLConnection conn = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod(request.method);
        if (request.body != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.body);
            }
        }
        return conn;
    }
}
