package utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.renrimex.family.core.SdkConfig;

import http.HttpRequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The SDK's helpers: reflective calls, logging, intent checks, the OAID store, opening HTTP
 * connections and the image cache's decoding.
 */
public class CommonUtils {

    public static final String TAG = "PxSDK";

    /**
     * Calls a method by name (target null for a static one); null when the class or method is
     * missing or the call throws.
     */
    public static Object invokeMethodReflectively(String className, Object target, String methodName,
                                                  Class[] types, Object... args) {
        try {
            // getMethod finds only public methods, and types must match exactly (int.class is not
            // Integer.class). A null from a void method looks the same as a failure.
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
        // Flag 0 also counts activities without the DEFAULT category, so a match here may not
        // start from an implicit intent.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isHoneycombOrLater() {
        // HONEYCOMB is API 11.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** The mode of the SDK's shared preferences: multi-process when the SDK was set up for it. */
    public static int getPrefsMode() {
        return SdkConfig.multiProcessEnabled ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
    }

    /** Stores the OAID where OaidHelper.getOaid reads it. */
    public static void saveMsaToken(Context context, String token) {
        // apply() writes to disk in the background, but reads in this process see the value at
        // once.
        context.getSharedPreferences("pxsd.sp", getPrefsMode()).edit().putString("_msa", token).apply();
    }

    /**
     * Opens the request's connection (through the given proxy, or the system's setting when null)
     * and sends its body.
     */
    public static HttpURLConnection openConnection(Proxy proxy, HttpRequestParams request) throws IOException {
        URL url = new URL(request.getUrl());
        HttpURLConnection conn = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
        // Both limits are 10,000 ms: connecting and each read.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // The method must be set before the body is written. An unknown method throws
        // ProtocolException.
        conn.setRequestMethod(request.method);
        if (request.body != null) {
            // setDoOutput must come before getOutputStream, and writing the body starts the
            // request. The caller owns the connection and must disconnect it.
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.body);
            }
        }
        return conn;
    }

    /** The image cache's logs go with the SDK's. */
    public static void logImageDebug(String message) {
        logDebug(message);
    }

    public static void logImageWarn(String message) {
        Log.w(TAG, message);
    }

    public static void logThrowable(Throwable t) {
        Log.w(TAG, t);
    }

    public static long getUsableSpace(File dir) {
        return dir.getUsableSpace();
    }

    /** The picture the stream holds, scaled to w x h when both are given; null when it holds none. */
    public static Bitmap decodeImageStream(InputStream in, int w, int h) {
        // The stream is not closed here; the caller owns it.
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap != null && w > 0 && h > 0) {
            // Scaling to w x h ignores the aspect ratio. The unscaled bitmap is not recycled.
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return bitmap;
    }

    /** The picture stored under name in the zip file the stream reads; null when there is none. */
    public static Bitmap decodeZipEntryBitmap(FileInputStream in, String name) throws IOException {
        // Neither zip nor in is closed here. The first entry with exactly this name, path
        // included, is decoded.
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            if (entry.getName().equals(name)) {
                // decodeStream reads only up to the end of the current entry.
                return BitmapFactory.decodeStream(zip);
            }
        }
        return null;
    }
}
